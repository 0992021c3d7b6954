/*
 * Holds two transaction type strings identical to their constant names, returned by getType.
 * Unlike its siblings, this enum implements no interface.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum TransactionType {
    ISO20022_MPMPayment("ISO20022_MPMPayment"),
    ISO20022_MPMDebit("ISO20022_MPMDebit");
    
    private String transactionType;
    
    private TransactionType (String transactionType){
        this.transactionType = transactionType;
    }
    
    public String getType(){
        return transactionType;
    }

}
