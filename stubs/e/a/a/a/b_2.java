package e.a.a.a;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

// Stands in for Apache commons-io FileUtils (shrunk name): copy and move, handed on to the real library
public class b_2 {
	public static void a(File source, File dest) throws IOException {
		FileUtils.copyFile(source, dest);
	}

	public static void b(File source, File dest) throws IOException {
		FileUtils.moveFile(source, dest);
	}
}
