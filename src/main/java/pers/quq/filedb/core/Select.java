package pers.quq.filedb.core;

import java.util.List;
import java.util.Map;

/**
 * Queries over a text file whose columns are separated by spaces or tabs. In FileSelectImpl,
 * column arguments count from 1, an empty column list means every column, and groupBy results
 * follow the sorted distinct key order.
 */
public interface Select {

	/**
	 * return the distinct values of the column specified by groupBy, sorted
	 * @param from
	 * @param groupBy
	 * 
	 * @return the sorted distinct values of specified column 
	 */
	public List<String> select(String from, int groupBy);

	/**
	 * 
	 * @param columnToSum
	 * @param from
	 * @param where
	 * @param condition
	 * 
	 * @return  the condition followed by the sum value of specified column of specified lines
	 */
	public List<String> select(int columnToSum, String from, int where, String condition);
	
	/**
	 * 
	 * @param from
	 * @return  the columns of each line followed by the sum of that line
	 */
	public List<List<String>> addColByRow(String from);
	
	/**
	 * 
	 * @param from
	 * @param where
	 * @param condition
	 * @param column
	 * 
	 * @return  the specified column of specified line
	 */
	public List<List<String>> select(String from, int where, String condition, int... column);

	/**
	 * 
	 * @param from
	 * @param column
	 * 
	 * @return  the specified columns of all line
	 */
	public List<List<String>> select(String from, int... column);

	/**
	 * 
	 * @param columnToSum
	 * @param from
	 * @param groupBy
	 * 
	 * @return   the sum value of specified column of specified lines set
	 */
	public List<List<String>> groupBy(int columnToSum, String from, int groupBy);

	/**
	 * 
	 * @param from
	 * @param groupBy
	 * @param column
	 * 
	 * @return   the specified columns of specified lines set
	 */
	public Map<String, List<List<String>>> groupBy(String from, int groupBy, int... column);

}
