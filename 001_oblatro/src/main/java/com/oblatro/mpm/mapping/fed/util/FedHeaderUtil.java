package com.oblatro.mpm.mapping.fed.util;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class FedHeaderUtil {

  private static final String HEADER_LENGTH = "\u0017";
  private static final String FMH_TYPE = "B";
  private static final String MESSAGE_DESCRIPTOR_1 = "B";
  private static final String MESSAGE_DESCRIPTOR_2 = "?";
  private static final String INPUT_COMPONENT_ID = "\u0001";
  private static final String VERSION_ID = "01";
  private static final String MID_ID_LENGTH = "\t";
  private static final String FORMAT_ID_LENGTH = "\u0007";
  private static final String FILLER = "        ";

  /**
   * Sets the Fed header fields of the message for the given direction
   *
   * @param targetMsg message to fill
   * @param direction message direction
   * @throws MessageException if a field cannot be set
   */
  public static void setFedHeaderFields(Message targetMsg, String direction) throws MessageException {

    switch (Direction.fromString(direction)) {
      case INCOMING:
        targetMsg.setField(FedFields.HEADER_LENGTH.getName(), HEADER_LENGTH);
        targetMsg.setField(FedFields.FMH_TYPE.getName(), FMH_TYPE);
        targetMsg.setField(FedFields.MESSAGE_DESCRIPTOR_1.getName(), MESSAGE_DESCRIPTOR_1);
        targetMsg.setField(FedFields.MESSAGE_DESCRIPTOR_2.getName(), MESSAGE_DESCRIPTOR_2);
        targetMsg.setField(FedFields.INPUT_COMPONENT_ID.getName(), INPUT_COMPONENT_ID);
        targetMsg.setField(FedFields.VERSION_ID.getName(), VERSION_ID);
        targetMsg.setField(FedFields.MID_ID_LENGTH.getName(), MID_ID_LENGTH);
        targetMsg.setField(FedFields.FORMAT_ID_LENGTH.getName(), FORMAT_ID_LENGTH);
        break;
      case OUTGOING:
        targetMsg.setField(FedFields.FILLER.getName(), FILLER);
        break;
      default:
        break;
    }

  }

}
