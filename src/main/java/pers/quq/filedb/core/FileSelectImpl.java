/*
 * Answers query-like questions about text files laid out in whitespace-separated columns. Every
 * method opens the file, detects its encoding, normalizes each non-empty line and splits it into
 * columns numbered from 1. The single-column select and the filtered-sum select are the building
 * blocks for the two groupBy methods. Those methods call them once to get the keys, then once more
 * per key, so the file is read again for each group. A missing file is only printed, and the
 * method returns whatever it had built, usually an empty result.
 */
package pers.quq.filedb.core;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import pers.quq.filedb.tool.EncodingDetect;
import pers.quq.filedb.tool.Tool;

public class FileSelectImpl implements Select {
	/**
	 * Holds the charset EncodingDetect reports for the file of the latest call; it is handed to
	 * the Scanner so the file is decoded in that charset.
	 */
	private String encode;
	/**
	 * The stream and scanner are fields rather than locals, so every call reassigns them. Each
	 * finally block closes whatever the current call opened.
	 */
	private FileInputStream inputStream = null;
	private Scanner sc = null;
	
	@Override
	public List<String> select(String from, int groupBy) {
		String line = null;
		String[] columnOfLine = null;
		List<String> groupByList = new ArrayList<>();
		
		try {
			inputStream = new FileInputStream(from);
			encode = EncodingDetect.getJavaEncode(from);
			sc = new Scanner(inputStream,encode);
			
			while (sc.hasNextLine()) {
				line = sc.nextLine();
				// Runs of tabs become one space, then runs of spaces are reduced to one, before the
				// line is split on single spaces.
				line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");  //remove unnecessary space
				// Skipping blank lines keeps split from producing a lone empty token, which would
				// either add "" as a value or fail the index below.
				if(line.isEmpty()) continue;
				columnOfLine = line.split(" ");
				// groupBy is 1-based. A line with fewer columns throws
				// ArrayIndexOutOfBoundsException, which the FileNotFoundException catch does not
				// handle, so the exception leaves the method.
				groupByList.add(columnOfLine[groupBy - 1].trim());
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(sc != null){
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The values go through Tool.RemoveDuplicate and are then sorted in String order, so "10"
		// comes before "9".
		groupByList = Tool.RemoveDuplicate(groupByList);
		Collections.sort(groupByList);
		return groupByList;
	}
	
	@Override
	public List<String> select(int columnToSum, String from, int where, String condition) {
		String line = null;
		String value = null;
		float sum = 0;
		String[] columnOfLine = null;
		List<String> sumList = new ArrayList<>();
		
		try {
			inputStream = new FileInputStream(from);
			encode = EncodingDetect.getJavaEncode(from);
			sc = new Scanner(inputStream,encode);
			
			while(sc.hasNextLine()){
				line = sc.nextLine();
				line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
				if(line.isEmpty()) continue;
				columnOfLine = line.split(" ");
				// Only lines whose 1-based where column equals condition exactly, including case,
				// are summed.
				if(columnOfLine[where - 1].trim().equals(condition)){
					value = columnOfLine[columnToSum - 1];
					// The characters '+', '%', '-' and 'K' are stripped before parsing: "+1.5%"
					// becomes 1.5 and "-2K" becomes 2, giving a sum of 3.5, formatted as "3.5".
					// Any other non-numeric text throws NumberFormatException out of the method.
					value = value.replaceAll("\\+","")
							     .replaceAll("%", "")
								 .replaceAll("-", "")
								 .replaceAll("K", "");
					sum += Float.parseFloat(value);
				}
			}
			
			// The result is [condition, sum]. It is filled only after the loop finishes, so a
			// missing file yields an empty list.
			sumList.add(0, condition);
			sumList.add(1, String.format("%.1f", sum));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(sc != null){
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sumList;
	}

	@Override
	public List<List<String>> addColByRow(String from) {		
		String line = null;
		float sum = 0;
		String[] columnOfLine = null;
		List<String> unitList = null;
		List<List<String>> totalList = new ArrayList<>();
		
		try {
			inputStream = new FileInputStream(from);
			encode = EncodingDetect.getJavaEncode(from);
			sc = new Scanner(inputStream,encode);
			
			while(sc.hasNextLine()){
				// The sum is reset before the blank-line check, so each row's total covers only
				// that row.
				sum = 0;
				line = sc.nextLine();
				line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
				if(line.isEmpty()) continue;
				unitList = new ArrayList<>();
				columnOfLine = line.split(" ");
				int i;
				for(i = 0; i < columnOfLine.length; i++){
					unitList.add(i, columnOfLine[i].trim());
					sum += Float.parseFloat(columnOfLine[i]
							.trim().replaceAll("\\+","")
			   				       .replaceAll("%", "")
							       .replaceAll("-", "")
							       .replaceAll("K", ""));
				}
				// The row total goes after the last column with two decimals, and the original
				// tokens are kept unstripped. For example, "3 +4%" becomes [3, +4%, 7.00].
				unitList.add(i,String.format("%.2f", sum));
				totalList.add(unitList);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(sc != null){
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return totalList;
	}

	@Override
	public List<List<String>> select(String from, int where, String condition, int... column) {
		String line = null;
		String[] columnOfLine = null;
		List<String> unitList = null;
		List<List<String>> selectList = new ArrayList<>();
		
		try {
			inputStream = new FileInputStream(from);
			encode = EncodingDetect.getJavaEncode(from);
			sc = new Scanner(inputStream,encode);
			
			while(sc.hasNextLine()){
				line = sc.nextLine();
				line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
				if(line.isEmpty()) continue;
				unitList = new ArrayList<>();
				columnOfLine = line.split(" ");
				if(columnOfLine[where - 1].trim().equals(condition)){
					// A null or empty column argument returns the whole row. Otherwise the listed
					// 1-based columns come back in the order given, and repeats are allowed.
					if(column != null && column.length > 0){
						for(int i = 0; i < column.length; i++){
							unitList.add(columnOfLine[column[i] - 1].trim());
						}
					}else{
						for(int i = 0; i < columnOfLine.length; i++){
							unitList.add(columnOfLine[i].trim());
						}
					}
					selectList.add(unitList);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(sc != null){
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return selectList;
	}

	@Override
	public List<List<String>> select(String from, int... column) {
		String line = null;
		String[] columnOfLine = null;
		List<String> unitList = null;
		List<List<String>> selectList = new ArrayList<>();
		
		try {
			inputStream = new FileInputStream(from);
			encode = EncodingDetect.getJavaEncode(from);
			sc = new Scanner(inputStream,encode);
			
			while(sc.hasNextLine()){
				line = sc.nextLine();
				line = line.trim().replaceAll("\t+", " ").replaceAll(" +", " ");
				if(line.isEmpty()) continue;
				unitList = new ArrayList<>();
				columnOfLine = line.split(" ");
				if(column != null && column.length > 0){
					for(int i = 0; i < column.length; i++){
						unitList.add(columnOfLine[column[i] - 1].trim());
					}
				}else{
					for(int i = 0; i < columnOfLine.length; i++){
						unitList.add(columnOfLine[i].trim());
					}
				}
				selectList.add(unitList);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if(sc != null){
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return selectList;
	}

	@Override
	public List<List<String>> groupBy(int columnToSum, String from, int groupBy) {
		List<String> groupByList = null;
		List<String> sumList = null;
		List<List<String>> totalSumList = new ArrayList<>();
		
		try{
			// The keys come first. Each key then causes a full reread of the file through the
			// filtered-sum select, so the result lists [key, sum] pairs in key order.
			groupByList = select(from, groupBy);
			for(int i = 0; i < groupByList.size(); i++){
				sumList = select(columnToSum, from, groupBy, groupByList.get(i));
				totalSumList.add(sumList);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalSumList;
	}
	
	@Override
	public Map<String, List<List<String>>> groupBy(String from, int groupBy, int... column) {
		List<String> groupByList = null;
		List<List<String>> selectList = null;
		// LinkedHashMap keeps the groups in the sorted key order produced by the single-column
		// select.
		Map<String, List<List<String>>> dataMap = new LinkedHashMap<>();
		
		try{
			groupByList = select(from, groupBy);
			for(int i = 0; i < groupByList.size(); i++){
				selectList = select(from, groupBy, groupByList.get(i), column);
				// Each group's rows pass through Tool.formatData before being stored under their
				// key.
				selectList = Tool.formatData(selectList);
				dataMap.put(groupByList.get(i), selectList);			
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataMap;
	}

}
