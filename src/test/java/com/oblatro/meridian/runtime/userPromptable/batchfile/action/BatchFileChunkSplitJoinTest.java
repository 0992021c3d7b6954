/*
 * Drives a SEPA bulk file through splitting and joining, with every collaborator built by hand and
 * injected by reflection. The aspect's executeChunkAndQueue receives a proxy JoinPoint whose
 * arguments are the service and properties and whose target is a validator that accepts anything.
 * The test checks the chunk files and chunk records the aspect produced, then marks each chunk
 * bulked and completed itself. It then runs DefaultBatchFileChunkProcessor.process to join the
 * chunks' bulk files into back-office files. The chunks list is shared: the delegate fills it
 * during splitting and the processor reads it back when joining.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

import static org.junit.Assert.*;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingServiceImpl;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs.DefaultBatchFileChunkProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.handler.ChunkPhaseHandler;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap.ServiceProfile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.aspectj.lang.JoinPoint;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.ReflectionUtils;
import org.w3c.dom.Document;

/** A SEPA bulk file is split into chunk files after pre-split validation and the chunks' bulk files are joined back. */
public class BatchFileChunkSplitJoinTest {

    /**
     * Holds the batch file, the chunk folder created beside it, and the processed and backoffice
     * folders of the profile; JUnit deletes it after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The delegate's whole store: the aspect adds to it, and getUniqueBatchFileId hands this same
     * live list back whatever batch id is asked for.
     */
    private final List<BatchFileChunk> chunks = new ArrayList<>();
    /**
     * Filled by the state service proxy with the properties' processing stage at each call, so its
     * size is the number of state updates.
     */
    private final List<BatchFileStatus> statuses = new ArrayList<>();
    /**
     * Raised once per call of the overriding process in the factory's processor, so chunks are
     * counted as queued but never run.
     */
    private int commands;

    @Test
    public void splitsBulkFileIntoChunksAndJoinsTheirBulkFiles() throws Exception {
        File batchFile = tmp.newFile("SEPA001.xml");
        // Three credit transfers (C1 to C3) in one pacs.008 group and two direct debits (D1, D2)
        // in one pacs.003 group, inside one bulk wrapper; the text block must stay well-formed
        // because count parses the chunks cut from it.
        Files.writeString(batchFile.toPath(), """
                <S2SCTIcf:SCTIcfBlkCredTrf xmlns:S2SCTIcf="urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf"><S2SCTIcf:SndgInst>BANKBEBB</S2SCTIcf:SndgInst>
                <FIToFICstmrCdtTrf xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.02"><GrpHdr><MsgId>CT1</MsgId></GrpHdr>
                <CdtTrfTxInf><PmtId><TxId>C1</TxId></PmtId></CdtTrfTxInf><CdtTrfTxInf><PmtId><TxId>C2</TxId></PmtId></CdtTrfTxInf>
                <CdtTrfTxInf><PmtId><TxId>C3</TxId></PmtId></CdtTrfTxInf></FIToFICstmrCdtTrf>
                <FIToFICstmrDrctDbt xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.02"><GrpHdr><MsgId>DD1</MsgId></GrpHdr>
                <DrctDbtTxInf><PmtId><TxId>D1</TxId></PmtId></DrctDbtTxInf><DrctDbtTxInf><PmtId><TxId>D2</TxId></PmtId></DrctDbtTxInf>
                </FIToFICstmrDrctDbt></S2SCTIcf:SCTIcfBlkCredTrf>""");
        FileProcessorService service = new FileProcessorService();
        set(service, "sniffConfigurationFilePath", "/exml/SepaSniffConfiguration.xml");
        set(service, "creditJoinConfigFilePath", "/exml/CreditJoinConfiguration.xml");
        set(service, "debitJoinConfigFilePath", "/exml/DebitJoinConfiguration.xml");
        set(service, "maxPerChunk", 2);
        // The profile's processed and backoffice folders decide where the join writes; batchFileId
        // has no setter in use here, so it is written through set.
        ActionProperties properties = new ActionProperties();
        properties.setTempBatchFilePathName(batchFile.getAbsolutePath());
        properties.setObjServiceProfile(profile(tmp.newFolder("processed"), tmp.newFolder("backoffice")));
        set(properties, "batchFileId", 7L);

        BatchFileChunkDelegate delegate = new BatchFileChunkDelegate() {
            public void addChunk(BatchFileChunk chunk) { chunks.add(chunk); }
            // allMatch is true on an empty list, so with no chunks recorded this reports every
            // chunk processed.
            public boolean areChunksProcessed(long batchId) { return chunks.stream().allMatch(c -> "COMPLETED".equals(c.getChunkStatus())); }
            public List<BatchFileChunk> getUniqueBatchFileId(long batchId) { return chunks; }
        };
        CommonUnbatchingServiceImpl unbatching = new CommonUnbatchingServiceImpl() {
            // Returning true makes the join write back-office files. Any rejection throws
            // AssertionError carrying the reason, so a rejected file fails the test at once.
            public boolean isBackOfficeBatchFileEnabled(ServiceProfile profile) { return true; }
            public void invokeBatchFileRejection(ActionProperties p, String reason, Object[] args) { throw new AssertionError("rejected: " + reason); }
        };
        BatchFileChunkProcessorAspect aspect = new BatchFileChunkProcessorAspect();
        set(aspect, "batchFileChunkDelegate", delegate);
        set(aspect, "commonUnbatchingService", unbatching);
        set(aspect, "batchFileChunkProcessorFactory", new BatchFileChunkProcessorFactory() {
            // The factory ignores the profile and returns one processor type for every chunk; its
            // process only counts, so no chunk phase runs during splitting.
            public BatchFileChunkProcessor getBatchFileChunkProcessor(ServiceProfile profile) {
                return new DefaultBatchFileChunkProcessor(service, properties) {
                    public void process(FileProcessorService s, ActionProperties p) { commands++; }
                };
            }
        });
        // The JoinPoint proxy answers only two methods: getArgs gives the service and properties,
        // and getTarget gives a pre-split validator lambda that does nothing. Every other method
        // returns null.
        aspect.executeChunkAndQueue((JoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { JoinPoint.class },
                (proxy, method, args) -> method.getName().equals("getArgs") ? new Object[] { service, properties }
                        : method.getName().equals("getTarget") ? (BatchFilePreSplitValidator) (s, p) -> { } : null));

        // One queued command per chunk: 2 + 1 credit chunks and 1 debit chunk.
        assertEquals(3, commands);
        // The aspect writes chunk files into a folder named chunk next to the batch file, and
        // nothing else lands there.
        assertEquals(3, new File(batchFile.getParentFile(), "chunk").list().length);
        // Chunks follow document order: both credit chunks come before the debit chunk.
        assertEquals(List.of("pacs.008", "pacs.008", "pacs.003"), chunks.stream().map(BatchFileChunk::getMessageType).toList());
        assertEquals(List.of(2, 1, 2), chunks.stream().map(BatchFileChunk::getMessageCount).toList());
        for (BatchFileChunk chunk : chunks) {
            File file = new File(chunk.getInputFile());
            // Each chunk file parses on its own and keeps exactly one group element, so a chunk
            // never mixes credits and debits.
            assertEquals(1, count(file, "FIToFICstmrCdtTrf", "FIToFICstmrDrctDbt"));
            assertEquals(chunk.getMessageCount(), count(file, "CdtTrfTxInf", "DrctDbtTxInf"));
            // the chunk phases bulk each chunk and complete it
            File bulk = new File(chunk.getInputFile() + ".bulk");
            // The bulk file is a copy of the chunk file named with .bulk added; the join reads it
            // from the path set on the chunk.
            Files.copy(file.toPath(), bulk.toPath());
            chunk.setBulkFile(bulk.getAbsolutePath());
            // COMPLETED makes areChunksProcessed true once all three chunks are marked, which lets
            // the join go ahead.
            chunk.setChunkStatus("COMPLETED");
        }

        // This processor runs for real. Its chunk phase handler throws, so the test fails if
        // process tries to run a chunk. The state service proxy records the properties' stage on
        // every call, whatever the method.
        DefaultBatchFileChunkProcessor processor = new DefaultBatchFileChunkProcessor(service, properties);
        set(processor, "batchFileChunkDelegate", delegate);
        set(processor, "commonUnbatchingService", unbatching);
        set(processor, "chunkPhaseHandler", (ChunkPhaseHandler) p -> { throw new AssertionError("no chunk to run"); });
        set(processor, "batchFileStateService", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BatchFileStateService.class },
                (proxy, method, args) -> { statuses.add(((ActionProperties) args[0]).getBatchFileProcessingStage()); return null; }));
        processor.process(service, properties);

        // The two credit chunks join into CT_ plus the batch file name (2 + 1 = 3 transactions),
        // and the debit chunk becomes DD_ (2).
        assertEquals(3, count(new File(tmp.getRoot(), "backoffice/CT_SEPA001.xml"), "CdtTrfTxInf", "DrctDbtTxInf"));
        assertEquals(2, count(new File(tmp.getRoot(), "backoffice/DD_SEPA001.xml"), "CdtTrfTxInf", "DrctDbtTxInf"));
        // The join removes the chunk bulk files once they are merged.
        assertFalse(new File(chunks.get(0).getBulkFile()).exists());
        // The batch file ends up in the profile's processed folder under its own name.
        assertTrue(new File(tmp.getRoot(), "processed/SEPA001.xml").exists());
        // Exactly one state update is made during the join, and it carries BATCHED.
        assertEquals(List.of(BatchFileStatus.BATCHED), statuses);
    }

    /**
     * Builds a ServiceProfile through its non-public (ResultSet, boolean) constructor from a proxy
     * row. getString looks the column up in the map, giving null for any other name. Methods
     * returning long or int give 0, and every other method returns Boolean true.
     */
    private static ServiceProfile profile(File processed, File backOffice) throws Exception {
        Map<String, String> columns = Map.of("SERVICETYPE", "SEPA", "PROCESSEDFILESLOCATION", processed.getAbsolutePath(),
                "BACKOFFICEBULKPROCESSEDFOLDER", backOffice.getAbsolutePath());
        ResultSet row = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (proxy, method, args) -> method.getName().equals("getString") ? columns.get(args[0])
                        : method.getReturnType() == long.class ? 0L : method.getReturnType() == int.class ? 0 : true);
        Constructor<ServiceProfile> constructor = ServiceProfile.class.getDeclaredConstructor(ResultSet.class, boolean.class);
        constructor.setAccessible(true);
        return constructor.newInstance(row, false);
    }

    /** Parses the file (so it must be well-formed) and counts the elements of the given local names. */
    private static int count(File file, String... localNames) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets getElementsByTagNameNS with the "*" namespace match local
        // names, whether the elements are prefixed or in a default namespace.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(file);
        // Counts are summed over the names: a credit chunk holding C1 and C2 gives 2 for
        // CdtTrfTxInf and 0 for DrctDbtTxInf, so 2.
        return Arrays.stream(localNames).mapToInt(name -> document.getElementsByTagNameNS("*", name).getLength()).sum();
    }

    /**
     * findField searches the class and its superclasses, so fields declared by a superclass of an
     * anonymous subclass are found. Private fields are opened before they are written.
     */
    private static void set(Object target, String name, Object value) {
        Field field = ReflectionUtils.findField(target.getClass(), name);
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, target, value);
    }
}
