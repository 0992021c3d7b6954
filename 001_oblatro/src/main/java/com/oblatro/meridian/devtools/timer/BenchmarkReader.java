package com.oblatro.meridian.devtools.timer;

import com.oblatro.meridian.devtools.Text;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads benchmark output (see <code>Benchmark</code>) and creates a list
 * of <code>Benchmark</code>s.
 * 
 * The benchmark list outputted by Benchmark itself is CSV, and can possibly
 * have multiple lines, so it also seems reasonable to accept multiple lines of
 * CSV.
 * 
 * You can start by passing a <code>Reader</code> to the
 * constructor.  You then call the <code>parse()</code> method to
 * extract the Benchmarks.
 * 
 * If you don't expect multiple lines then call the <code>parseLine</code>
 * method on the <code>BenchmarkReader</code>.  This accepts a String and
 * outputs a single <code>Benchmark</code>.
 * 
 * @see Benchmark
 * 
 *
 */
public class BenchmarkReader {
    public static String _revision = "$Id: BenchmarkReader.java,v 1.1.6.1 2010-03-10 06:09:27 jdoe Exp $";
    /**
     * Creates a new BenchmarkReader.  
     * 
     * @param reader the <code>Reader</code> to read the benchmark from.
     */
    public BenchmarkReader(Reader reader) {
        // With a null reader only parseLine can be used; parse would fail on the missing line
        // reader.
        if (reader != null) {
            this.lineReader = new LineNumberReader(reader);
        }
    }
    /**
     * Sets the format for dates and times used by this instance.
     * 
     * @param dateFormatText the format for dates and times used by this
     *     instance.  Created with a <code>SimpleDateFormatter</code>.
     */
    public void setDateFormat(String dateFormatText) {
        // Replaces the default format; SimpleDateFormat is not thread-safe, so one reader should
        // not parse on several threads at once.
        this.dateFormat = new SimpleDateFormat(dateFormatText);
    }
    /**
     * Gets the list of benchmarks.
     * 
     * @return a non-null <code>List</code> of benchmarks.  If the 
     *     benchmark file has no lines then the list will be empty.
     *     
     * @throws IOException if a problem occurs while reading the off the
     *     <code>Reader</code>.
     * @throws ParseException if the benchmark output pointed to by the
     *     <code>Reader</code> is badly formed.
     */
    public List parse()
    throws IOException, ParseException {
        List result = new ArrayList();
        String line = this.lineReader.readLine();
        // Each line, including blank ones, becomes one Benchmark; a bad line stops parsing with a
        // ParseException.
        while (line != null) {
            Benchmark benchmark = parseLine(line);
            result.add(benchmark);
            line = this.lineReader.readLine();
        }
        return result;
    }
    /**
     * Parses a line of benchmark output and extracts the Benchmark data from
     * it.
     * 
     * @param line the line to be parsed.
     * 
     * @return a Benchmark extracted from the line.
     * 
     * @throws ParseException if <code>line</code> is badly formed.
     */
    public Benchmark parseLine(String line)
    throws ParseException {
        line = line.trim();
        List lineBits = Text.parseCsv(line);
        
        // Field 0 is the benchmark id and field 1 its start time; field 2 is not read.
        HistoricalBenchmark benchmark = 
            new HistoricalBenchmark((String) lineBits.get(0));
            
        benchmark.setHistoricalStart(dateFormat.parse((String) lineBits.get(1)));
        // From index 3 the fields come in pairs of timestamp then checkpoint id; the last two
        // fields are never read, e.g. 9 fields give pairs at 3 and 5 only.
        for (int i = 3; i < lineBits.size() - 2; i += 2) {
            benchmark.addHistoricalCheckpoint((String) lineBits.get(i + 1),
                                              dateFormat.parse(((String) lineBits.get(i)))); 
        }
        return benchmark;
    }
    private LineNumberReader lineReader;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");        
}
