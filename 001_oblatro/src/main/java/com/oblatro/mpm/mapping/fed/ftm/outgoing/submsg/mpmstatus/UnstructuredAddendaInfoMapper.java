/*
 * Builds an outgoing sub-message from one entry of the adapter's user-defined field map, the entry
 * keyed by this sub-message's own name. The entry's first four characters become a numeric length
 * field, and any characters after them become an information field. If the user-defined content,
 * its map or the entry is missing or blank, doMapping returns null instead of the sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class UnstructuredAddendaInfoMapper extends AbstractOutgoingSubMsgMapper {

  public UnstructuredAddendaInfoMapper(PacsMessageAdapter adapter) {
    super(adapter);
  }

  @Override
  protected Message doMapping() throws MessageException {
    UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
    if (userDef == null) {
      return null;
    }
    Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
    if (userDefMap == null) {
      return null;
    }
    // The lookup key is the same name that getSubMessageName returns.
    String unstructuredInfo = userDefMap.get(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName());
    if (Text.isBlank(unstructuredInfo)) {
      return null;
    }
    // first four characters hold the length, the rest is the information
    subMessage.setField(FedFields.LENGTH.getName(), Double.parseDouble(unstructuredInfo.substring(0, 4)));
    // For "0012HELLO WORLD!" the length is set to 12.0 and the information to "HELLO WORLD!"; an
    // entry of exactly four characters sets only the length.
    if (unstructuredInfo.length() > 4) {
      subMessage.setField(FedFields.INFORMATION.getName(), unstructuredInfo.substring(4));
    }
    return subMessage;
  }

  @Override
  public String getSubMessageName() {
    return FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName();
  }

}
