package e.a.a.a;

import java.io.File;
import java.io.IOException;

// SKELETON: to be written
public class b_2 {
	public static void a(File source, File dest) throws IOException {
	}

	public static void b(File source, File dest) throws IOException {
	}
}
