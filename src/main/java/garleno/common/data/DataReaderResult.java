package garleno.common.data;

/**
 * Result of a data read, kept by {@link DataReaderContext}. It carries no data yet; readers may
 * set it to mark that a result was produced.
 */
public class DataReaderResult {

}
