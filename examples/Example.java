import pers.quq.filedb.core.FileFilterImpl;
import pers.quq.filedb.core.FileSelectImpl;

/**
 * Runs a few filedb queries on the text file named as the argument: time, name and value columns.
 */
public class Example {

    public static void main(String[] args) {
        String from = args[0];
        FileFilterImpl filter = new FileFilterImpl();
        FileSelectImpl select = new FileSelectImpl();

        System.out.println("grep cpu:\n" + filter.grep(from, "cpu"));
        System.out.println("columns 2 3:\n" + filter.columns(from, 2, 3));
        System.out.println("sum of column 3: " + filter.statisColValue(from, 3));
        System.out.println("tail 2:\n" + filter.tail(from, 2));
        System.out.println("names: " + select.select(from, 2));
        System.out.println("sum of column 3 per name: " + select.groupBy(3, from, 2));
        System.out.println("rows per name: " + select.groupBy(from, 2, 1, 3));
    }
}
