/*
 * Carries uploaded files for Struts multipart requests in six FormFile properties, each with a
 * plain getter and setter that store the reference exactly as given. It overrides neither reset
 * nor validate, so any checking of the uploads, including whether a property was sent at all,
 * falls to the code that reads the form.
 */
package com.oblatro.meridian.messagemanager.action.customer.form;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Upload form.
 */
public class StrutsUploadForm extends ActionForm
{

    public static final String _revision =
            "$Id: StrutsUploadForm.java,v 1.7 2014-08-05 11:42:05 jdoe Exp $";
    /**
     * Each property stays null until its setter assigns it, and a setter stores whatever FormFile
     * it is passed, null included.
     */
    private FormFile theFile;
    private FormFile bicFile;
    private FormFile isFile;
    private FormFile uploadFile;
    private FormFile repository1;
    private FormFile repository2;

    public FormFile getTheFile()
    {
        return theFile;
    }

    public void setTheFile(FormFile theFile)
    {
        this.theFile = theFile;
    }

    public FormFile getBicFile()
    {
        return bicFile;
    }

    public FormFile getIsFile()
    {
        return isFile;
    }

    public void setBicFile(FormFile file)
    {
        this.bicFile = file;
    }

    public void setIsFile(FormFile file)
    {
        this.isFile = file;
    }

    public void setUploadFile(FormFile file)
    {
        this.uploadFile = file;
    }

    public FormFile getUploadFile()
    {
        return uploadFile;
    }

    public FormFile getRepository1()
    {
        return repository1;
    }

    public void setRepository1(FormFile repository1)
    {
        this.repository1 = repository1;
    }

    public FormFile getRepository2()
    {
        return repository2;
    }

    public void setRepository2(FormFile repository2)
    {
        this.repository2 = repository2;
    }
}
