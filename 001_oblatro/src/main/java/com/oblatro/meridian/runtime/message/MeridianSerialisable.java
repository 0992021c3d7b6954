package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.runtime.format.FormattingEngine;
import com.oblatro.meridian.runtime.format.ParsingEngine;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.io.Dumper;

/**
 *  A Meridian message element that can be serialised or deserialised must implement this interface.
 * There are no user methods in this interface.
 */

public interface MeridianSerialisable extends Cloneable
{

   /**
    *  Serialise this message element.
    *
    * @param formattingEngine The FormattingEngine to use to do the serialisation. The FormattingEngine contains a format,
    *  and an output area into which to write the message text.
    */
   public void serialise(FormattingEngine formattingEngine)
      throws MessageException;

   /**
    *  Deserialise an element.
    *
    * <p>The ParsingEngine passed to this method is used to extract all relevant fields.
    * The current position within the input area is left at the end of the message when this method is exited.
    *
    * @param parsingEngine
    *    The ParsingEngine to use to do the deserialisation.
    *  The ParsingEngine contains a format, an output area into which to write the message text, and an input area from which message text is read.
    */
   public void deserialise(ParsingEngine parsingEngine)
      throws MessageFormatException;

   /**
    * Make a clone of the Meridian Serialisable object.
    * This method essentially lets a user make a structural
    * copy of a Meridian Message or Message Element,
    * with new field metadata attributes available to be set as
    * appropriate for the new message.
    *
    * @return the cloned Meridian Serialisable object
    */
   public Object clone();

   /**
    * Set the parent of this element.
    *
    * This is a MessageImpl at the top level, or
    * a MessagePart, RepeatBlock or Field within a Message.
    */
   public void setParent(MessageImpl parent);

   /**
    * Return the parent of this element.
    *
    * This is a MessageImpl at the top level, or
    * a MessagePart, RepeatBlock or Field within a Message.
    */
   public MessageImpl getParent();

   /**
    * Writes a debug dump of this element. The shown transformer never calls any of the dump
    * methods, so their output format is fixed only by the implementing classes.
    */
   public void dump();

   /**
    * Dumps this element through the supplied Dumper, so callers choose where the dump goes and how
    * it is indented.
    */
   public void dump(Dumper dumper);

   /**
    * Dumps only this element's own state through the Dumper. Unlike dump(Dumper), it does not
    * promise to include surrounding structure.
    */
   public void basicDump(Dumper dumper);

}
