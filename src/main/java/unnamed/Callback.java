package unnamed;

public interface Callback {
	void apply(int bgColor, int fgColor) throws Exception;
	int count();
	int index();
	
    boolean test(int bgColor, int fgColor, int bgColor2);
}
