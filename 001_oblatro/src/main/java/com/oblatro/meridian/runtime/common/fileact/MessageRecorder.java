/*
 * Records an inbound FileAct Message PDU as a new transfer. The constructor demands a non-null
 * service profile and keeps the FileProcessorService used for fallback profile lookups. handle()
 * reads the network service, request type and compression setting from the network info and the
 * receiver DN from the header. If those three values are all present and differ from the given
 * profile, it looks for a better profile in the profile map and switches to it when one is found.
 * It then creates and writes the transfer and returns a wrapper carrying the transfer id, service,
 * request type, profile and compression type.
 */
package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.shared.IncompleteInitialisationException;

import x0.x2.swiftSaaXsdSaa.AddressInfo;
import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.Message;
import x0.x2.swiftSaaXsdSaa.NetworkInfo;
import x0.x2.swiftSaaXsdSaa.SWIFTNetNetworkInfo;

/**
 *  Update the transfer record to show that the file has been received at this end.
 */
public class MessageRecorder extends DataPduHandler
{
    protected MessageRecorder(XmlMessageImpl msg, TransferMap transferMap, ServiceProfileMap.ServiceProfile profile, FileProcessorService fps)
    {
        super(DataPduType.Message, msg, transferMap);
        // No transfer exists yet; createTransfer in handle() supplies the id later read through
        // transfer.getTransferId().
        this.transferId = -1L;
        // Fails at construction rather than later, because handle() dereferences the profile
        // unconditionally.
        if (null == profile)
        {
            throw new IncompleteInitialisationException(getClass().getName()
                                                    + " constructor called, but no ServiceProfile"
                                                    + " has been set (or the instance received was null).  An instance of ServiceProfileMap.ServiceProfile is needed"
                                                    + " if a DataPDU whose Header element contains a Message element is to be processed.");
        }
        this.profile = profile;
        this.fps = fps;
    }
    
    /**
     * Set the internal fields for the Transfer corresponding to the Message.
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {
        Message pduMsg = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU().getHeader().getMessage();
        NetworkInfo nInfo = pduMsg.getNetworkInfo();
        String networkService = null;
        String requestType = null;
        if (null != nInfo)
        {
            networkService = nInfo.getService();
            requestType = nInfo.getSWIFTNetNetworkInfo().getRequestType();
        }
        // Compression stays null when there is no network info, and becomes a string, possibly "",
        // when SWIFTNet info exists.
        SWIFTNetNetworkInfo swiftNetInfo = (null != nInfo) ? nInfo.getSWIFTNetNetworkInfo() : null;
        String compressionType = null;
        
        if (null != swiftNetInfo) 
        {
            // For example, "SwCompression=GZip;X=1" yields "GZip", which becomes "G". Any other
            // value, including "", passes through unchanged.
            compressionType = extractFileInfo("SwCompression=", swiftNetInfo.getFileInfo());
            // extractFileInfo returns "" rather than null, so the comparison needs no null check.
            if (compressionType.equalsIgnoreCase("GZip")) 
            {
                compressionType = "G";
            }
            else if (compressionType.equalsIgnoreCase("Zip"))
            {
                compressionType = "Z";
            }
        }
        
        AddressInfo addrInfo = pduMsg.getReceiver();
        String correspondentDN = null;
        if (null != addrInfo)
        {
            correspondentDN = addrInfo.getDN();
        }
        
        // The profile is replaced only when the lookup succeeds; otherwise the constructor's
        // profile is kept even though it did not match.
        if (!messageMatchedToProfile(profile,networkService,requestType,correspondentDN))
        {
            ServiceProfileMap.ServiceProfile matchingProfile = getMatchingProfile(networkService,requestType,correspondentDN);
            if (null != matchingProfile)
            {
                profile = matchingProfile;
            }
        }
        createTransfer(pduMsg);
        // This mutates the profile object itself, which may be the very instance passed to the
        // constructor.
        profile.setLogicalFilename(pduMsg.getFileLogicalName());
        writeTransfer(pduMsg);
        
        DataPduWrapper wrapper = new DataPduWrapper(message, true, type, transfer.getTransferId(), networkService, requestType, profile);
        wrapper.setCompressionType(compressionType);
        return wrapper;
    }
    
    private ServiceProfileMap.ServiceProfile getMatchingProfile(String serviceName, String requestType, String correspondentDN)
    {
        ServiceProfileMap profileMap = fps.getProfileData();
        ServiceProfileMap.ServiceProfile profile = null;
        logger.debug("Identifying profile by service name '" + serviceName + "', requestType='" + requestType + "', destinationDN='" + correspondentDN + "'");
        try
        {
            profile = profileMap.findSAAByServiceName(serviceName, requestType, correspondentDN);
            logger.debug("Profile identified by service name is '" + profile.getTransferProfileId() +  "'");
        }
        catch(IllegalArgumentException iae)
        {
            profile = null;
            logger.error("Exception occurred retrieving the profile by service name");
        }
        return profile;
    }
    
    private boolean messageMatchedToProfile(ServiceProfileMap.ServiceProfile profile, String messageService, String messageRequestType, String correspondentDN)
    {
        // Defaults to true, so when any of the three message values is blank the profile is
        // accepted without a lookup.
        boolean profileMatchedToMessage = true;
        logger.debug("Received profile settings: messageService='" + messageService + "'; messageRequestType='" + messageRequestType + "'; correspondentDN='" + correspondentDN + "'");
        logger.debug("Existing profile settings: messageService='" + profile.getServiceName() + "'; messageRequestType='" + profile.getRequestType() + "'; correspondentDN='" + profile.getDestinationDn() + "'");
        if (!Text.isBlank(messageService) && !Text.isBlank(messageRequestType)
                && !Text.isBlank(correspondentDN))
        {
            // All three values must match exactly and case-sensitively.
            profileMatchedToMessage = ((messageService.equals(profile.getServiceName()))
                                    && (messageRequestType.equals(profile.getRequestType())) && 
                                    (correspondentDN.equals(profile.getDestinationDn())));
        }
        return profileMatchedToMessage;
    }
    
    /**
     * Returns the trimmed text after infoName up to the next ';', or to the end of the string. It
     * returns "" when fieldInfo is null or the name is absent.
     */
    private String extractFileInfo(String infoName, String fieldInfo)
    {
        String fileInfo = "";
        if (null != fieldInfo)
        {
            int infoPos = fieldInfo.indexOf(infoName);
            if (infoPos >= 0)
            {
                // Because infoName ends in '=', this finds that same '='. In
                // "SwCompression=Zip;A=b" it lands at index 13, and the value is substring(14,
                // 17), giving "Zip".
                infoPos = fieldInfo.indexOf("=",infoPos);
                if (infoPos >= 0)
                {
                    int endPos = fieldInfo.indexOf(";",infoPos);
                    if (endPos < 0)
                    {
                        fileInfo = fieldInfo.substring(infoPos+1).trim();
                    }
                    else
                    {
                        fileInfo = fieldInfo.substring(infoPos+1,endPos).trim();
                    }
                }
            }
        }
        logger.debug("Field info for '" + infoName + "' is '" + fileInfo + "'");
        return fileInfo;
    }
}
