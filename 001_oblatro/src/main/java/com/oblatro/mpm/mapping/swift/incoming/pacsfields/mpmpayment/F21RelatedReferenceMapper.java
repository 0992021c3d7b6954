/*
 * Copies field 21 of the source message into the end-to-end identifier of the pacs message when it
 * is not blank; a blank value leaves the identifier untouched.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper class for Related Reference
 */
public class F21RelatedReferenceMapper extends AbstractIncomingSwiftFieldsMapper
{

   private final Logger logger = LoggerFactory.getLogger(F21RelatedReferenceMapper.class);

   /**
    * {@inheritDoc}
    */
   @Override
   protected Message doMapping() throws MessageException
   {
      final String relatedReference = sourceMessage.getString(SWIFTFields.F21.getName());

      // Logged before the blank check, so absent values are traced too.
      debug("F21 RelatedReference", relatedReference);

      if (!Text.isBlank(relatedReference))
      {
         pacsMessageAdapter.setEndToEndId(relatedReference);
      }

      return this.targetMessage;
   }
}
