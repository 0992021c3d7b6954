package com.oblatro.meridian.validation.bicplusiban;

/**
 * Plain holder for one BIC-plus-IBAN record. All fields may be null and no validation is done.
 */
public class BicPlusIbanVO
{
  private String countryCode      = null;
  private String ibanNatId        = null;
  private String bic              = null;
  private String ibanBic          = null;
  private String routingBic       = null;
  /**
   * activationDate is kept as an unparsed string.
   */
  private String activationDate   = null;
  
  /**
   * The parameter order is not the field order: bic comes before ibanBic here. Swapping arguments
   * at a call site compiles silently.
   */
  public BicPlusIbanVO(String countryCode, 
                       String ibanNatId, 
                       String bic, 
                       String ibanBic, 
                       String routingBic, 
                       String activationDate)
  {
    this.countryCode    = countryCode;
    this.ibanNatId      = ibanNatId;
    this.ibanBic        = ibanBic;
    this.bic            = bic;
    this.routingBic     = routingBic;
    this.activationDate = activationDate;
  }

  /** Getter for property bic.
   * @return Value of property bic.
   *
   */
  public String getBic()
  {
    return bic;
  }
  
  /** Getter for property countryCode.
   * @return Value of property countryCode.
   *
   */
  public String getCountryCode()
  {
    return countryCode;
  }
  
  /** Getter for property ibanBic.
   * @return Value of property ibanBic.
   *
   */
  public String getIbanBic()
  {
    return ibanBic;
  }
  
  /** Getter for property ibanNatId.
   * @return Value of property ibanNatId.
   *
   */
  public String getIbanNatId()
  {
    return ibanNatId;
  }
  
  /** Getter for property routingBic.
   * @return Value of property routingBic.
   *
   */
  public String getRoutingBic()
  {
    return routingBic;
  }
  
  /** Getter for property activationDate.
   * @return Value of property activationDate.
   *
   */
  public String getActivationDate()
  {
    return activationDate;
  }
  
  /** Setter for property bic.
   * @param bic New value of property bic.
   *
   */
  public void setBic(String bic)
  {
    this.bic = bic;
  }
  
  /** Setter for property countryCode.
   * @param countryCode New value of property countryCode.
   *
   */
  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }
  
  /** Setter for property ibanBic.
   * @param ibanBic New value of property ibanBic.
   *
   */
  public void setIbanBic(String ibanBic)
  {
    this.ibanBic = ibanBic;
  }
  
  /** Setter for property ibanNatId.
   * @param ibanNatId New value of property ibanNatId.
   *
   */
  public void setIbanNatId(String ibanNatId)
  {
    this.ibanNatId = ibanNatId;
  }
  
  /** Setter for property routingBic.
   * @param routingBic New value of property routingBic.
   *
   */
  public void setRoutingBic(String routingBic)
  {
    this.routingBic = routingBic;
  }
  
  /** Setter for property activationDate.
   * @param activationDate New value of property activationDate.
   *
   */
  public void setActivationDate(String activationDate)
  {
    this.activationDate = activationDate;
  }
}
