/*
 * Holds a birth date and its province, city and country as plain mutable properties. Nothing is
 * checked or derived, so each field stays null until its setter is called, and every getter
 * returns exactly what was last set.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import java.util.Calendar;

/**
 * Date and place of birth of a private person (ISO 20022 DtAndPlcOfBirth), as carried by the mandate adapters.
 */
public class BirthDateAndPlace
{
    /**
     * The getter and setter share the stored Calendar object rather than copying it, so changing
     * that Calendar elsewhere also changes this birth date.
     */
    private Calendar birthDate;
    private String provinceOfBirth;
    private String cityOfBirth;
    private String countryOfBirth;

    public Calendar getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(Calendar birthDate)
    {
        this.birthDate = birthDate;
    }

    public String getProvinceOfBirth()
    {
        return provinceOfBirth;
    }

    public void setProvinceOfBirth(String provinceOfBirth)
    {
        this.provinceOfBirth = provinceOfBirth;
    }

    public String getCityOfBirth()
    {
        return cityOfBirth;
    }

    public void setCityOfBirth(String cityOfBirth)
    {
        this.cityOfBirth = cityOfBirth;
    }

    public String getCountryOfBirth()
    {
        return countryOfBirth;
    }

    public void setCountryOfBirth(String countryOfBirth)
    {
        this.countryOfBirth = countryOfBirth;
    }
}
