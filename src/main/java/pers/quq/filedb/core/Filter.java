package pers.quq.filedb.core;

/**
 * Text queries on the file at path from. Each returns its whole result as one String rather than a
 * list, unlike Select.
 */
public interface Filter {

	/**
	 * return the lines which contains the condition
	 * @param from
	 * @param condition
	 * @return
	 */
	public String grep(String from, String condition);
	
	public String length(String from, String operator, int length);
	
	/**
	 * return the specified columns of file
	 * @param from
	 * @param column
	 * @return
	 */
	public String columns(String from, int... column);
	
	/**
	 * return the specified columns of file, each line prefixed with newColumn
	 * @param from
	 * @param newColumn
	 * @param column
	 * @return
	 */
	public String columns(String from, String newColumn, int... column);
	
	public String statisColValue(String from, int... column);
	
	public String statisColValue(String from, String newColumn, int... column); 
	
	public String cut(String from, String delimiter, int... column);
	
	public String subString(String from, String start, String end);
	
	public String tail(String from, int lines);

}
