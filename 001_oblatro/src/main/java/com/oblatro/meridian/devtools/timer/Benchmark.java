package com.oblatro.meridian.devtools.timer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.oblatro.meridian.devtools.Text;

/**
 * Times the steps of a piece of work: each {@link #checkpoint(String)} records the time since the
 * start, and {@link #end()} appends one CSV line to the benchmark log file: the id, the start
 * time, the elapsed milliseconds, then a time and an id for each checkpoint, the last being
 * "end" (the form {@link BenchmarkReader} reads).
 */
public class Benchmark {

	/** One timed point: its id and the timer ticks since the start. */
	public static class Checkpoint {
		public final String id;
		public final long ticks;

		public Checkpoint(String id, long ticks) {
			this.id = id;
			this.ticks = ticks;
		}
	}

	/** The checkpoints, the first being "begin". */
	protected static class CheckpointList {
		public final List<Checkpoint> list = new ArrayList<Checkpoint>();
	}

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	protected String benchId;
	protected final String logFile;
	protected boolean active = true;
	protected long startTime;
	protected long startHiresTimestamp;
	protected CheckpointList checkpointList = new CheckpointList();

	/**
	 * @param benchId the id written at the start of the line
	 * @param logFile the file the line is appended to at the end, or null for none
	 */
	public Benchmark(String benchId, String logFile) {
		this.benchId = benchId;
		this.logFile = logFile;
		this.startTime = System.currentTimeMillis();
		this.startHiresTimestamp = HiResTimer.getTicks();
		checkpointList.list.add(new Checkpoint("begin", 0L));
	}

	/** Changes the id written at the start of the line. */
	public void setBenchId(String benchId) {
		this.benchId = benchId;
	}

	/** Records a checkpoint now. */
	public void checkpoint(String pointId) {
		if (active) {
			checkpointList.list.add(new Checkpoint(pointId, HiResTimer.getTicks() - startHiresTimestamp));
		}
	}

	/**
	 * Records the "end" checkpoint, stops the benchmark and writes its line to the log file.
	 */
	public void end() throws IOException {
		if (!active) {
			return;
		}
		checkpoint("end");
		active = false;
		if (logFile != null) {
			Writer out = new FileWriter(logFile, true);
			try {
				out.write(toString());
				out.write(System.getProperty("line.separator"));
			} finally {
				out.close();
			}
		}
	}

	private long millis(Checkpoint cp) {
		return cp.ticks * 1000L / HiResTimer.getFrequency();
	}

	/** The benchmark as one CSV line. */
	public String toString() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		List<String> fields = new ArrayList<String>();
		fields.add(benchId);
		fields.add(format.format(new Date(startTime)));
		List<Checkpoint> list = checkpointList.list;
		fields.add(String.valueOf(millis(list.get(list.size() - 1))));
		for (int i = 1; i < list.size(); i++) {
			fields.add(format.format(new Date(startTime + millis(list.get(i)))));
			fields.add(list.get(i).id);
		}
		StringBuilder sb = new StringBuilder();
		for (String field : fields) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('"').append(Text.replaceString(field, "\"", "\"\"")).append('"');
		}
		return sb.toString();
	}
}
