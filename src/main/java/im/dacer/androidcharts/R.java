package im.dacer.androidcharts;

public final class R {
	public static final class drawable {
		public static final int popup_blue = 2130837689;
		public static final int popup_green = 2130837690;
		public static final int popup_red = 2130837691;
		public static final int popup_white = 2130837692;
	}
}
