/*
 * Configures a Camel scheduled-poll file endpoint from URI options and hands out consumers and
 * producers for it. configureProperties lets the superclass process the map first, then removes
 * each file-specific key and applies it through the matching setter, leaving defaults for absent
 * keys. createConsumer builds a FileConsumer per call. Producers are not built per endpoint: they
 * are cached in a static map keyed by integration flow name and node name, so endpoints with the
 * same pair share one FileProducer. Those two names should therefore be configured before
 * createProducer is called, because they form the cache key.
 */
package com.oblatro.meridian.camel.component.file;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.impl.ScheduledPollEndpoint;

public class FileEndpoint extends ScheduledPollEndpoint {

    /**
     * Each marker below is built from RENAME_PREFIX, so all of them start with the tilde; for
     * example BAD_MSG_PREFIX is "~BAD_MSG".
     */
    public static final String RENAME_PREFIX = "~";
    public static final String BROKEN_FILE_PREFIX = RENAME_PREFIX + "BROKEN_FILE";
    public static final String BAD_MSG_PREFIX = RENAME_PREFIX + "BAD_MSG";
    public static final String PART_PROCESSED_FILE_PREFIX = RENAME_PREFIX + "PART_PROCESSED";
    /**
     * Names of the file layouts; fileFormat starts as DELIMITED unless the fileFormat option
     * replaces it.
     */
    public static final String DELIMITED = "Delimited";
    public static final String FIXED_LENGTH = "FixedLength";
    public static final String EMBEDDED_LENGTH = "EmbeddedLength";
    public static final String EXTERNAL = "External";

    /**
     * Set by the constructor and replaceable through setFile; no option key in
     * configureFileEndpointProperties changes it.
     */
    private File file;
    /**
     * 128 * 1024 evaluates to 131072.
     */
    private int bufferSize = 128 * 1024;
    private String fileName;
    private String msgFormat;
    /**
     * Holds one of the format name constants by default, but any string passed in an option or
     * setter is stored as given.
     */
    private String fileFormat = DELIMITED;
    private String msgDelimiter = "";
    private String archiveDir;
    private String blockLength;
    private String padCharacter;
    private String msgLength;
    private String tempDir;
    /**
     * "UTF8" is a charset alias that Java accepts; the encoding option replaces it.
     */
    private String encoding = "UTF8";
    private String nodeName;
    private String receptacleClassname;
    private String connectorName;
    private String endpointName;
    private String fileGetter;
    private String preReadFP;
    private String postReadFP;
    private String postWriteFP;
    private String filePutter;
    private String compressionType;
    private String compressionExt;
    private String integrationFlowName;
    private String splitter;

    /**
     * These defaults hold until a matching option key is present; for example, with no batchSize
     * key the value stays 500 and with no timeout key it stays 60.
     */
    private int batchSize = 500;
    private int timeout = 60;
    private int processingDelay = 0;
    private boolean useDirectives = false;
    private boolean useHeaderMsg;
    private boolean delimOnLast = false;
    private boolean inclDelim = false;
    private boolean resetSeqOnInit = false;
    private boolean fileAppend = false;
    private boolean useFileAct = false;
    private boolean useCompression = false;

    // One shared producer per "integrationFlowName.nodeName" key
    private static ConcurrentHashMap<String,Producer> producers = new ConcurrentHashMap<String,Producer>();

    /**
     * The URI and component go to the superclass, which uses them for endpoint identity and
     * ownership.
     */
    public FileEndpoint(File file, String uri, FileComponent fileComponent) {
        super(uri, fileComponent);
        this.file = file;
    }

    @Override
    public void configureProperties(Map<String, Object> options) {
        super.configureProperties(options);
        configureFileEndpointProperties(options);
    }

    /**
     * A new FileConsumer is built on every call and bound to this endpoint's current settings;
     * configureConsumer then applies the consumer-level configuration Camel keeps on the endpoint.
     */
    public Consumer createConsumer(Processor processor) throws Exception {
        Consumer result = new FileConsumer(this, processor);
        configureConsumer(result);
        return result;
    }

    @Override
    public Producer createProducer() throws Exception {
        return createProducer(integrationFlowName, nodeName, this);
    }

    /**
     * The method is static and synchronized, so it locks the class and the containsKey check plus
     * the put run as one step across all endpoints; without the lock two threads could both miss
     * and create separate producers for one key. The producer is built from whichever endpoint
     * asks first for a key, so later endpoints with the same key get a producer tied to that first
     * endpoint's configuration. For example, flow "orders" and node "writer" give the key
     * "orders.writer"; if either name is null, string concatenation writes "null" into the key,
     * such as "orders.null".
     */
    private static synchronized Producer createProducer(String integrationFlowName, String nodeName, FileEndpoint endpoint) throws Exception {
        Producer result = null;
        if (producers.containsKey(integrationFlowName + "." + nodeName)){
            result = (Producer)producers.get(integrationFlowName + "." + nodeName);
        }
        else{
            result = new FileProducer(endpoint);
            producers.put(integrationFlowName + "." + nodeName, result);
        }
        return result;
    }
    
    /**
     * Returning true tells Camel that one instance of this endpoint may be reused for its URI.
     */
    public boolean isSingleton() {
        return true;
    }

    public File getFile() {
        return file;
    }

    /**
     * Changing the file here affects only consumers and producers that read it afterwards.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setMsgFormat(String msgFormat) {
        this.msgFormat = msgFormat;
    }

    public String getMsgFormat() {
        return this.msgFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getFileFormat() {
        return this.fileFormat;
    }

    public void setMsgDelimiter(String msgDelimiter) {
        this.msgDelimiter = msgDelimiter;
    }

    public String getMsgDelimiter() {
        return this.msgDelimiter;
    }

    public void setArchiveDir(String archiveDir) {
        this.archiveDir = archiveDir;
    }

    public String getArchiveDir() {
        return this.archiveDir;
    }

    public void setDelimOnLast(boolean delimOnLast) {
        this.delimOnLast = delimOnLast;
    }

    public boolean isDelimOnLast() {
        return this.delimOnLast;
    }

    public void setInclDelim(boolean inclDelim) {
        this.inclDelim = inclDelim;
    }

    public boolean isInclDelim() {
        return this.inclDelim;
    }

    public String getBlockLength() {
        return blockLength;
    }

    public void setBlockLength(String blockLength) {
        this.blockLength = blockLength;
    }

    public String getPadCharacter() {
        return padCharacter;
    }

    public void setPadCharacter(String padCharacter) {
        this.padCharacter = padCharacter;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getMsgLength() {
        return msgLength;
    }

    public void setMsgLength(String msgLength) {
        this.msgLength = msgLength;
    }

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    public boolean isResetSeqOnInit() {
        return resetSeqOnInit;
    }

    public void setResetSeqOnInit(boolean resetSeqOnInit) {
        this.resetSeqOnInit = resetSeqOnInit;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isUseHeaderMsg() { return useHeaderMsg; }

    public void setUseHeaderMsg(boolean useHeaderMsg) { this.useHeaderMsg = useHeaderMsg; }

    public String getEncoding() { return encoding; }

    public void setEncoding(String encoding) { this.encoding = encoding; }

    public void setNodeName(String nodeName) {this.nodeName = nodeName;}

    public String getNodeName() {
        return nodeName;
    }

    public void setReceptacleClassname(String receptacleClassname) {
        this.receptacleClassname = receptacleClassname;
    }

    public String getReceptacleClassname() {
        return this.receptacleClassname;
    }

    public void setConnectorName(String connectorName) {
        this.connectorName = connectorName;
    }

    public String getConnectorName() {
        return this.connectorName;
    }

    public void setEndpointName(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return this.endpointName;
    }

    public void setFileGetter(String fileGetter) {this.fileGetter = fileGetter;}

    public String getFileGetter() { return fileGetter; }

    public void setPreReadFP(String preReadFP) {
        this.preReadFP = preReadFP;
    }

    public String getPreReadFP() {
        return preReadFP;
    }

    public void setPostReadFP(String postReadFP) {
        this.postReadFP = postReadFP;
    }

    public String getPostReadFP() {
        return postReadFP;
    }

    public void setPostWriteFP(String postWriteFP) {
        this.postWriteFP = postWriteFP;
    }

    public String getPostWriteFP() {
        return postWriteFP;
    }

    public void setFilePutter(String filePutter) {this.filePutter = filePutter;}

    public String getFilePutter() { return filePutter; }

    public void setCompressionType(String compressionType) {
        this.compressionType = compressionType;
    }

    public String getCompressionType() {
        return compressionType;
    }

    public void setCompressionExt(String compressionExt) {
        this.compressionExt = compressionExt;
    }

    public String getCompressionExt() {
        return compressionExt;
    }

    public void setProcessingDelay(int processingDelay){ this.processingDelay = processingDelay; }

    public int getProcessingDelay(){ return this.processingDelay; }

    public void setFileAppend(boolean fileAppend){ this.fileAppend = fileAppend; }

    public boolean isFileAppend(){ return this.fileAppend; }

    public void setUseFileAct(boolean useFileAct){this.useFileAct = useFileAct;}

    public boolean isUseFileAct(){ return this.useFileAct; }

    public void setUseCompression(boolean useCompression){this.useCompression = useCompression;}

    public boolean isUseCompression(){ return this.useCompression; }

    public void setUseDirectives(boolean useDirectives){this.useDirectives = useDirectives;}

    public void setSplitter(String splitter){this.splitter = splitter;}

    public boolean isUseDirectives(){ return this.useDirectives; }

    public void setIntegrationFlowName(String integrationFlowName){this.integrationFlowName = integrationFlowName;}

    public String getIntegrationFlowName(){ return this.integrationFlowName; }

    public String getSplitter(){ return this.splitter; }
    
    /**
     * Every key is removed from the map before any value is applied, so these keys are gone from
     * options even when their value is never used. Values are cast straight to String, Boolean or
     * Integer, so each entry must already be of the type its setter takes, or a ClassCastException
     * stops configuration partway through.
     */
    private void configureFileEndpointProperties(Map<String, Object> options) {

        Object fileFormatVal = options.remove("fileFormat");
        Object msgDelimiterVal = options.remove("msgDelimiter");
        Object archiveDirVal = options.remove("archiveDir");
        Object blockLengthVal = options.remove("blockLength");
        Object padCharacterVal = options.remove("padCharacter");
        Object encodingVal = options.remove("encoding");
        Object msgLengthVal = options.remove("msgLength");
        Object tempDirVal = options.remove("tempDir");
        Object receptacleClassnameVal = options.remove("receptacleClassname");
        Object delimOnLastVal = options.remove("delimOnLast");
        Object inclDelimVal = options.remove("inclDelim");
        Object batchSizeVal = options.remove("batchSize");
        Object timeoutVal = options.remove("timeout");
        Object resetSeqOnInitVal = options.remove("resetSeqOnInit");
        Object nodeNameVal = options.remove("nodeName");
        Object connectorNameVal = options.remove("connectorName");
        Object endpointNameVal = options.remove("endpointName");
        Object fileAppendVal = options.remove("fileAppend");
        Object fileGetterVal = options.remove("fileGetter");
        Object preReadFPVal = options.remove("preReadFP");
        Object postReadFPVal = options.remove("postReadFP");
        Object postWriteFPVal = options.remove("postWriteFP");
        Object filePutterVal = options.remove("filePutter");
        Object processingDelayVal = options.remove("processingDelay");
        Object useFileActVal = options.remove("useFileAct");
        Object useCompressionVal = options.remove("useCompression");
        Object compressionTypeVal = options.remove("compressionType");
        Object compressionExtVal = options.remove("compressionExt");
        Object useDirectivesVal = options.remove("useDirectives");
        Object integrationFlowNameVal = options.remove("integrationFlowName");
        // The splitter value is looked up under "Splitter" with a capital S, unlike every other
        // key in this method.
        Object splitterVal = options.remove("Splitter");



        // A null value here means the key was absent, so the field keeps its default; the same
        // rule holds for each block below.
        if (fileFormatVal != null) {
            this.setFileFormat((String)fileFormatVal);
        }

        if (msgDelimiterVal != null) {
            this.setMsgDelimiter((String)msgDelimiterVal);
        }

        if (archiveDirVal != null) {
            this.setArchiveDir((String)archiveDirVal);
        }

        if (blockLengthVal != null) {
            this.setBlockLength((String)blockLengthVal);
        }

        if (padCharacterVal != null) {
            this.setPadCharacter((String)padCharacterVal);
        }

        if (encodingVal != null) {
            this.setEncoding((String)encodingVal);
        }

        if (msgLengthVal != null) {
            this.setMsgLength((String)msgLengthVal);
        }

        if (tempDirVal != null) {
            this.setTempDir((String)tempDirVal);
        }

        if (receptacleClassnameVal != null) {
            this.setReceptacleClassname((String)receptacleClassnameVal);
        }

        // The Boolean cast is auto-unboxed into the primitive setter parameter; the null check
        // above is what keeps this unboxing from failing.
        if (delimOnLastVal != null) {
            this.setDelimOnLast((Boolean)delimOnLastVal);
        }

        if (inclDelimVal != null) {
            this.setInclDelim((Boolean)inclDelimVal);
        }

        // The Integer is unboxed into the int field; for example, an Integer 100 replaces the
        // default 500.
        if (batchSizeVal != null) {
            this.setBatchSize((Integer)batchSizeVal);
        }

        if (timeoutVal != null) {
            this.setTimeout((Integer)timeoutVal);
        }

        if (resetSeqOnInitVal != null) {
            this.setResetSeqOnInit((Boolean)resetSeqOnInitVal);
        }

        // nodeName is half of the producer cache key, so setting it changes which shared producer
        // createProducer returns.
        if (nodeNameVal != null) {
            this.setNodeName((String)nodeNameVal);
        }

        if (connectorNameVal != null) {
            this.setConnectorName((String)connectorNameVal);
        }

        if (endpointNameVal != null){
            this.setEndpointName((String)endpointNameVal);
        }

        if (fileAppendVal != null){
            this.setFileAppend((Boolean)fileAppendVal);
        }

        if (fileGetterVal != null){
            this.setFileGetter((String)fileGetterVal);
        }

        if (preReadFPVal != null) {
            this.setPreReadFP((String)preReadFPVal);
        }

        if (postReadFPVal != null) {
            this.setPostReadFP((String)postReadFPVal);
        }

        if (postWriteFPVal != null) {
            this.setPostWriteFP((String)postWriteFPVal);
        }

        if (filePutterVal != null){
            this.setFilePutter((String)filePutterVal);
        }

        // processingDelay starts at 0 and changes only when this key carries an Integer.
        if (processingDelayVal != null){
            this.setProcessingDelay((Integer)processingDelayVal);
        }

        if (useFileActVal != null){
            this.setUseFileAct((Boolean)useFileActVal);
        }

        if (useCompressionVal != null){
            this.setUseCompression((Boolean)useCompressionVal);
        }

        if (compressionTypeVal != null){
            this.setCompressionType((String)compressionTypeVal);
        }

        if (compressionExtVal != null) {
            this.setCompressionExt((String)compressionExtVal);
        }

        if (useDirectivesVal != null){
            this.setUseDirectives((Boolean)useDirectivesVal);
        }

        // integrationFlowName is the other half of the producer cache key; with both names set to
        // "orders" and "writer", createProducer looks up "orders.writer".
        if (integrationFlowNameVal != null){
            this.setIntegrationFlowName((String)integrationFlowNameVal);
        }

        // Applied last, so a splitter value does not depend on any earlier option.
        if (splitterVal != null){
            this.setSplitter((String)splitterVal);
        }
    }


}
