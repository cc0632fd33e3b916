package android.support.v4.app;

// Stands in for the support library's Fragment: the image loader names it in an overload of Glide.with, nothing here uses it
public class Fragment {
}
