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
    private FormFile theFile;
    private FormFile bicFile;
    private FormFile isFile;
    private FormFile uploadFile;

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
}
