/*
 * Generates and runs the scripts that create MQ queue endpoints in WebSphere for each project
 * listed in application.properties. runCreateMQList hands each project name to createMQList, which
 * reads cell, node, server and queue manager settings and builds the connector directory path. It
 * then scans that directory's XML files for Detail elements named QueueName and JNDI.
 * createMQPythonScript, createMQScript and createBatchFile then write a Jython wsadmin script,
 * queue definition commands and a batch file into that directory, and runMQEndpointCreator runs
 * the batch file. These steps share state through the appDirectory field and the connection
 * fields, so createMQList must set them before the writers run.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MQScriptCreator {

	/**
	 * The cell, node, server and queue manager fields are overwritten from the properties by
	 * createMQList and are baked into the batch file command line.
	 */
	private String cellName;
	private String nodeName;
	private String serverName;
	private String queueManager;
	/**
	 * Set by createMQList; every script writer creates its file here and the batch file is run
	 * from here.
	 */
	private String appDirectory;
	private String projectDirectory;
	private String flowName;
	private String wasProfileDir;
	/**
	 * Stays null if loading the properties fails, because the constructors only print the
	 * exception.
	 */
	private MeridianInstallationProperties props = null;

	/** The Constant CONN_OUT_DIR. */
	private static String CONN_OUT_DIR = "/out/jar/Connectors";

	/**
	 * Instantiates a new mQ script creator.
	 */
	public MQScriptCreator() {

		try{

			props = MeridianInstallationProperties.getInstance("application.properties","default");

		} catch(PropertiesException e){

			e.printStackTrace();
		}
	}

	/**
	 * Constructor for MQScriptCreator
	 * @param cellName
	 * @param nodeName
	 * @param serverName
	 * @param queueManager
	 * @param appDirectory
	 */
	public MQScriptCreator(String cellName, String nodeName,
			String serverName, String queueManager, String appDirectory) {

		// These values are replaced from application.properties whenever createMQList runs, so
		// they only matter for direct calls to the writer methods.
		this.cellName = cellName;
		this.nodeName = nodeName;
		this.serverName = serverName;
		this.queueManager = queueManager;
		this.appDirectory = appDirectory;

		try {

			props = MeridianInstallationProperties.getInstance("application.properties","default");

		} catch(PropertiesException e){

			e.printStackTrace();
		}
	}

	/**
	 * Method to create the MQ definition list in a python script
	 * @param projName
	 * @throws Exception
	 */
	public void createMQList(String projName) throws Exception{

		String projectWorkspace = props.getProperty("project.workspace");

		cellName = props.getProperty("local.Websphere.cell");
		nodeName = props.getProperty("local.Websphere.node");
		serverName = props.getProperty("local.Websphere.server");
		queueManager = props.getProperty("local.Meridian.qmgr");

		// Each required property is checked in turn, and the first missing or empty one aborts
		// before anything is printed or written.
		if(cellName == null || cellName.equals(""))
			throw new Exception("Incomplete values, Please check \"local.Websphere.cell\" application.properties file.");

		if(nodeName == null || nodeName.equals(""))
			throw new Exception("Incomplete values, Please check \"local.Websphere.node\" application.properties file.");

		if(serverName == null || serverName.equals(""))
			throw new Exception("Incomplete values, Please check \"local.Websphere.server\" application.properties file.");

		if(queueManager == null || queueManager.equals(""))
			throw new Exception("Incomplete values, Please check \"local.Meridian.qmgr\" application.properties file.");

		System.out.println("\n\n#################################################");
		System.out.println("#Creating MQ Endpoints for Project: " + projName + "#");
		System.out.println("#################################################\n");

		// combined value of the current workspace and project name
		projectDirectory = projectWorkspace + "/" + projName;

		// Only these two project names choose a flow name; for any other project flowName keeps
		// its value from the previous call, which is null on the first call.
		if(projName.equals("MPMInstances")){

			flowName = props.getProperty("mpm.Flow.name");

			if(flowName == null || flowName.equals("")){

				throw new Exception("Incomplete values, Please check \"mpm.Flow.name\" application.properties file.");
			}

		} else if(projName.equals("CSMInstances")){

			flowName = props.getProperty("csm.Flow.name");

			if(flowName == null || flowName.equals("")){

				throw new Exception("Incomplete values, Please check \"csm.Flow.name\" application.properties file.");
			}
		}

		// Example: workspace C:\ws and project MPMInstances with flow F gives
		// C:/ws/MPMInstances/out/jar/Connectors/MPMInstances/F.
		appDirectory = projectDirectory + CONN_OUT_DIR + "/" + projName +"/" + flowName;

		System.out.println("Application Directory: " + appDirectory);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities in the parsed files
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		// Get list of all files in the application directory
		File folder = new File(appDirectory);
		// File.listFiles gives no guaranteed order, and that order sets the order of the queue and
		// JNDI lists.
		File[] listOfFiles = folder.listFiles();

		List<String> queueList = new ArrayList<String>();

		List<String> queueMQList = new ArrayList<String>();

		List<String> queueConnectionFactoryList = new ArrayList<String>();

		for(int ctr=0; ctr < listOfFiles.length; ctr++) {

			//Archive and MessageManager files are excluded
			if(listOfFiles[ctr].toString().contains("Archive") || 
					listOfFiles[ctr].toString().contains("MessageManager")){
				// This only logs the file; the exclusion itself comes from the condition below.
				System.out.println("Excluding Files: " + listOfFiles[ctr].toString());
			}

			// The checks run on the full path string, so "Archive" or "MessageManager" in a
			// directory name also excludes the file. FlatFile.xml files are skipped as well.
			if(listOfFiles[ctr].toString().endsWith(".xml") && !listOfFiles[ctr].toString().endsWith("FlatFile.xml") && !listOfFiles[ctr].toString().contains("Archive") && !listOfFiles[ctr].toString().contains("MessageManager")){

				// parse files in the Meridian directory
				Document document = builder.parse(listOfFiles[ctr].toString());

				// Get list of results
				NodeList nodeList = document.getDocumentElement().getElementsByTagName("Detail");

				for(int i=0; i<nodeList.getLength(); i++) {

					Node node = nodeList.item(i);

					// Every Detail element needs a Name attribute here. The value is taken after
					// the first "String" (6 characters): text "String Q.IN" gives 'Q.IN'.
					if(node.getAttributes().getNamedItem("Name").getNodeValue().equals("QueueName")){

						// Each entry is wrapped in single quotes so that List.toString later
						// yields a Python list literal.
						queueMQList.add("'" + node.getTextContent().substring(node.getTextContent().indexOf("String")+6).trim() + "'");
					}
				}

				// parse files in the Meridian directory
				document = builder.parse(listOfFiles[ctr].toString());

				// Get list of results
				nodeList = document.getDocumentElement().getElementsByTagName("Detail");

				for(int i=0; i<nodeList.getLength(); i++) {

					Node node = nodeList.item(i);

					if(node.getAttributes().getNamedItem("Name").getNodeValue().equals("JNDI")){

						// A JNDI Detail counts as a connection factory only when it is the first
						// Detail in the file; every later JNDI Detail counts as a queue.
						if(i == 0){

							// The text is cut from the first "jms": "x jms/QCF" gives 'jms/QCF'.
							queueConnectionFactoryList.add("'" + node.getTextContent().substring(node.getTextContent().indexOf("jms")).trim() + "'");

						} else {

							queueList.add("'" + node.getTextContent().substring(node.getTextContent().indexOf("jms")).trim() + "'");
						}
					}
				}
			}
		}
		// when finished get the list, next dump to file
		createMQPythonScript(queueMQList, queueList);

		System.out.println("Done creating python script for Project: " + projName);

		createMQScript(queueMQList);

		System.out.println("Done creating MQ script for Project: " + projName);

		System.out.println("Run Create MQ Endpoints for Project: " + projName);

		// The batch file must exist before runMQEndpointCreator runs it.
		createBatchFile();

		runMQEndpointCreator();


		System.out.println("Completed MQ Enpoint Creation");
	}

	/**
	 * Method to create the MQ definition list in a python script
	 * @param mqList
	 * @param jndiList
	 * @throws Exception
	 */
	public void createMQPythonScript(List<String> mqList, List<String> jndiList) throws Exception{

		// FileWriter overwrites any earlier script at this path.
		File file = new File(appDirectory + "/WASMQendpointCreation.py");

		BufferedWriter output = new BufferedWriter(new FileWriter(file));

		output.write("import sys\n\n");

		output.write("try:\n");
		output.write("	cellName = sys.argv[0]\n");
		output.write("	nodeName = sys.argv[1]\n");
		output.write("	serverName = sys.argv[2]\n");
		output.write("	queueManager = sys.argv[3]\n\n");

		// In the generated script, cell c1, node n1 and server s1 give the scope
		// "Cell=c1,Node=n1,Server=s1".
		output.write("	scope = \"Cell=\" +  cellName + \",Node=\" + nodeName + \",Server=\" + serverName\n");
		output.write("	qmArg = \"qmgr=\" + queueManager\n\n");

		output.write("	print \"Creating with scope = \" + scope\n");
		output.write("	print \"Creating with Queue Manager = \" + qmArg\n\n");

		output.write("	meridianMQList = ");
		// For example, ['Q.IN', 'Q.OUT'] becomes a Python list literal because each entry already
		// carries quotes.
		output.write(mqList.toString() + "\n\n");

		output.write("	meridianJNDIList = ");
		output.write(jndiList.toString() + "\n\n\n");

		// write the if below
		output.write("	if (cellName == \"\" or nodeName == \"\" or serverName == \"\" or queueManager == \"\"):\n");
		output.write("		print \" Please provide values for cellName, nodeName, serverName, and queueManager\"\n\n");

		output.write("	else:\n\n");

		output.write("		ctr = 0\n\n");

		output.write("		print \"Creating MQ: \"\n\n");

		output.write("		for meridianQueue in meridianMQList:\n");

		// The generated code removes the dots to form the queue's display name: 'Q.IN' becomes
		// 'QIN'.
		output.write("			nameArray =  meridianQueue.split('.')\n\n");

		output.write("			nameConcat = ''.join(nameArray)\n");

		// The JNDI name is picked by the same index as the queue, so a shorter JNDI list makes the
		// generated script fail at this step.
		output.write("			jndiName = meridianJNDIList[ctr]\n");

		output.write("			ctr = ctr + 1\n");

		output.write("			print \"Creating MQ with name: \" + nameConcat + \" And Name: \" + jndiName\n");

		output.write("			try:\n");

		// Each creation has its own try, so a failure for one queue is reported and the rest
		// continue.
		output.write("				AdminJMS.createWMQQueue(scope,nameConcat,jndiName,meridianQueue,qmArg)\n");

		output.write("			except:\n");

		output.write("				print \"###################################\"\n");
		output.write("				print \"#Exception! Queue already exists..#\"\n");
		output.write("				print \"###################################\"\n");
		output.write("				print \"\"\n");
		output.write("				print \"\"\n");

		// The outer except covers argument and setup errors and points to the log file that the
		// batch file redirects output to.
		output.write("except:\n");
		output.write("	print \"Exception! Please check the MQCreationlog File for the Error.\"");

		output.close();
	}

	/**
	 * Method to create the MQ queue definition script
	 * @param mqList
	 * @throws Exception
	 */
	public void createMQScript(List<String> mqList) throws Exception{

		File file = new File(appDirectory + "/MQCreation.txt");

		BufferedWriter output = new BufferedWriter(new FileWriter(file));

		String queue;

		for(int i=0; i<mqList.size(); i++){

			// The quotes added in createMQList are stripped: "'Q.IN'" becomes "Q.IN".
			queue = mqList.get(i).substring(1, mqList.get(i).lastIndexOf('\''));

			// One persistent local queue definition line is written per queue, for example "def
			// ql(Q.IN) defpsist (yes)".
			output.write("def ql(" + queue + ") defpsist (yes)\n");
		}

		output.close();
	}

	/**
	 * Method to create the batch file to run the MQ Endpoint Creator
	 */
	public void createBatchFile(){

		/** The Write for the output file. */
		BufferedWriter output = null;

		/** The file object. */
		File file = new File(appDirectory + "/createMQEndpoints.bat");

		try{

			output = new BufferedWriter(new FileWriter(file));

			output.write("@ECHO OFF\n");
			output.write("REM Batch File to Run the MQ Creation Scripts\n");
			output.write("Echo \"Running the MQ Creation Scripts!\"\n");
			output.write("Echo \"Run this batch file by supplying the parameters\"\n");
			output.write("Echo \"Ex: createMQEndpoints <WAS_INSTALL_DIR\\<PROFILES> <CELL_NAME> <NODE_NAME> <SERVER_NAME> <QUEUE_MANAGER>\"\n");
			output.write("Echo\n");
			// %1 is the WebSphere home that runMQEndpointCreator passes as the only argument.
			output.write("set WAS_APP=%1\n");
			output.write("Echo 'Creating MQs using %WAS_APP%\\bin\\wsadmin'\n");
			output.write("@ECHO ON\n");
			// The four values are written in the order the Python script reads them from
			// sys.argv[0] to sys.argv[3], and wsadmin output goes to MQCreation.log.
			output.write("%WAS_APP%\\bin\\wsadmin -f WASMQendpointCreation.py " + cellName + " " + nodeName + " " + serverName + " " + queueManager + " -lang jython > MQCreation.log\n");

			output.close();

			System.out.println("Done creating Batch File.");

		} catch(IOException ioe){

			ioe.printStackTrace();
		}
	}

	/**
	 * Method to run the MQ Endpoint Creation Script
	 * @throws Exception
	 */
	public void runMQEndpointCreator() throws Exception{

		String[] createCommand = null;

		wasProfileDir = props.getProperty("local.Websphere.home");

		if(wasProfileDir == null || wasProfileDir.equals(""))
			throw new Exception("Incomplete values, Please check \"local.Websphere.home\" application.properties file.");

		// The array holds the batch path followed by the WebSphere home, which the batch file
		// receives as %1.
		createCommand = new String[2];

		createCommand[0] = appDirectory + "/createMQEndpoints.bat";

		createCommand[1] = wasProfileDir;

		System.out.println("Running command: " + String.join(" ", createCommand));

		try{

			// Running in appDirectory lets the batch file find WASMQendpointCreation.py and write
			// MQCreation.log there.
			ProcessRunner.runProcess(createCommand, null ,new File(appDirectory));

		} catch(UtilException ue){

			ue.printStackTrace();
		}
	}


	/**
	 * Method to display the Properties file
	 * @return the properties as a string
	 */
	public String displayProps(){

		return props.toString();
	}

	/**
	 *  @return props
	 */
	public MeridianInstallationProperties getProps() {
		return props;
	}

	/**
	 * Method to run the Create MQ List for All Projects
	 * @throws Exception
	 */
	public void runCreateMQList() throws Exception {

		List<String> projectList = new ArrayList<String>();
		// Holds the project names as one comma-separated value.
		String projectCSV = props.getProperty("project.list");

		if(projectCSV == null || projectCSV.equals("")){
			throw new Exception("Incomplete values, Please check \"project.list\" application.properties file.");
		}

		try {

			// If parsing fails, the error is only printed and projectList stays empty, so no
			// project is processed.
			projectList = Text.parseCsv(projectCSV);

			System.out.println("Project List: " + projectList);

		} catch(ParseException pe){
			pe.printStackTrace();
		}

		for(String projName : projectList){

			// Each project is handled independently, and a failure is printed before the loop
			// moves on to the next name.
			try {
				createMQList(projName);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to Run the MQ Script Creator
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		// The no-argument constructor loads application.properties, which runCreateMQList and
		// createMQList depend on.
		MQScriptCreator creator = new MQScriptCreator();

		creator.runCreateMQList();
	}
}
