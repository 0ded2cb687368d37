package com.dorrobex.audio.zhaofei;

/**
 * 资源文件
 */
public final class R {
	private R() {
	}
	public static final class attr {
		private attr() {
		}

		public static final int fineness = 2130837616;

		public static final int lineSpeed = 2130837649;

		public static final int maxVolume = 2130837664;

		public static final int middleLine = 2130837666;

		public static final int middleLineHeight = 2130837667;

		public static final int rectInitHeight = 2130837700;

		public static final int rectSpace = 2130837701;

		public static final int rectWidth = 2130837702;

		public static final int sensibility = 2130837744;

		public static final int viewMode = 2130837834;

		public static final int voiceLine = 2130837836;
	}

	public static final class id {
		private id() {
		}

		public static final int five = 2131165329;

		public static final int four = 2131165342;

		public static final int line = 2131165372;

		public static final int one = 2131165410;

		public static final int rect = 2131165430;

		public static final int three = 2131165493;

		public static final int two = 2131165511;

		public static final int voiceLineactivity = 2131165534;
	}

	public static final class layout {
		private layout() {
		}

		public static final int mo_voiceline_view = 2131296320;

	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131427359;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int voiceView_fineness = 0;

		public static final int voiceView_lineSpeed = 1;

		public static final int voiceView_maxVolume = 2;

		public static final int voiceView_middleLine = 3;

		public static final int voiceView_middleLineHeight = 4;

		public static final int voiceView_rectInitHeight = 5;

		public static final int voiceView_rectSpace = 6;

		public static final int voiceView_rectWidth = 7;

		public static final int voiceView_sensibility = 8;

		public static final int voiceView_viewMode = 9;

		public static final int voiceView_voiceLine = 10;

		public static final int[] voiceView = {2130837616, 2130837649, 2130837664, 2130837666, 2130837667, 2130837700,
				2130837701, 2130837702, 2130837744, 2130837834, 2130837836};
	}
}
