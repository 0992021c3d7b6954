package com.oblatro.meridian.runtime.message.sepa.adapter;

/**
 * Enumerates SEPA Meridian Types
 *
 */
public enum SEPAMeridianType {
  ISO20022_SEPAPayment {
    @Override
    public String getType() {
      return "ISO20022_SEPAPayment";
    }
  },
  ISO20022_SEPACancellation {
    @Override
    public String getType() {
      return "ISO20022_SEPACancellation";
    }
  },
  ISO20022_SEPAResolution {
    @Override
    public String getType() {
      return "ISO20022_SEPAResolution";
    }
  },
  ISO20022_SEPAPositiveAnswer {
    @Override
    public String getType() {
      return "ISO20022_SEPAPositiveAnswer";
    }
  },
  ISO20022_SEPAReturn {
    @Override
    public String getType() {
      return "ISO20022_SEPAReturn";
    }
  },
  ISO20022_SEPAStatus {
    @Override
    public String getType() {
      return "ISO20022_SEPAStatus";
    }
  },
  UNDEFINED {
    @Override
    public String getType() {
      return "Undefined";
    }
  };

  /**
   * Abstract method for the Meridian type
   * @return Meridian type name
   */
  public abstract String getType();

  /**
   * The static method to return the SEPA Meridian type based on the
   * SEPA document type string
   * @param sepaDocumentType the type name, compared ignoring case; must not be null
   * @return the matching type, or UNDEFINED if none matches
   */
  public static SEPAMeridianType getSEPAMerdianType(String sepaDocumentType) {
    if (sepaDocumentType == null) {
      throw new IllegalArgumentException("message message type value cannot be null");
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPAPayment.getType())) {
      return ISO20022_SEPAPayment;
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPACancellation.getType())) {
      return ISO20022_SEPACancellation;
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPAResolution.getType())) {
      return ISO20022_SEPAResolution;
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPAPositiveAnswer.getType())) {
      return ISO20022_SEPAPositiveAnswer;
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPAReturn.getType())) {
      return ISO20022_SEPAReturn;
    } else if (sepaDocumentType.equalsIgnoreCase(ISO20022_SEPAStatus.getType())) {
      return ISO20022_SEPAStatus;
    } else {
      return UNDEFINED;
    }
  }
}
