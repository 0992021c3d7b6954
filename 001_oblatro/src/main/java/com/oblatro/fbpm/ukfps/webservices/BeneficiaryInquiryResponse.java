package com.oblatro.fbpm.ukfps.webservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON answer to a beneficiary inquiry. Its status is "S" when the beneficiary is known (the
 * payment is accepted) and "E" when it is not (the payment is rejected); the other details the
 * service sends are not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeneficiaryInquiryResponse {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
