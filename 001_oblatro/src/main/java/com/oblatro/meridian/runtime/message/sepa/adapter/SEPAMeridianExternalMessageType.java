package com.oblatro.meridian.runtime.message.sepa.adapter;

/**
 * This enum includes a list of supported SEPA message types that are needed to map the SEPA type to their corresponding Meridian Internal and External Message Name and Meridian
 * Message Type
 */
public enum SEPAMeridianExternalMessageType {

  SEPACancellation {
    @Override
    public String getType() {
      return "SEPACancellation";
    }
  },
  SEPAResolution {
    @Override
    public String getType() {
      return "SEPAResolution";
    }
  },
  SEPAPayment {
    @Override
    public String getType() {
      return "SEPAPayment";
    }
  },
  SEPAPositiveAnswer {
    @Override
    public String getType() {
      return "SEPAPositiveAnswer";
    }
  },
  SEPAReturn {
    @Override
    public String getType() {
      return "SEPAReturn";
    }
  },
  SEPAStatus {
    @Override
    public String getType() {
      return "SEPAStatus";
    }
  },

  UNDEFINED {
    @Override
    public String getType() {
      return "Undefined";
    }
  };


  /**
   * Abstract method for external message type
   * @return external messageType
   */
  public abstract String getType();

  /**
   * The static method to return the SEPA Meridian external message type based on the
   * SEPA document type string
   * @param sepaDocumentType the type name, compared ignoring case; must not be null
   * @return the matching type, or UNDEFINED if none matches
   */
  public static SEPAMeridianExternalMessageType getExternalMeridianMessageType(String sepaDocumentType) {
    if (sepaDocumentType == null) {
      throw new IllegalArgumentException("message message type value cannot be null");
    } else if (sepaDocumentType.equalsIgnoreCase(SEPACancellation.getType())) {
      return SEPACancellation;
    } else if (sepaDocumentType.equalsIgnoreCase(SEPAResolution.getType())) {
      return SEPAResolution;
    } else if (sepaDocumentType.equalsIgnoreCase(SEPAPayment.getType())) {
      return SEPAPayment;
    } else if (sepaDocumentType.equalsIgnoreCase(SEPAPositiveAnswer.getType())) {
      return SEPAPositiveAnswer;
    } else if (sepaDocumentType.equalsIgnoreCase(SEPAReturn.getType())) {
      return SEPAReturn;
    } else if (sepaDocumentType.equalsIgnoreCase(SEPAStatus.getType())) {
      return SEPAStatus;
    } else {
      return UNDEFINED;
    }
  }
}
