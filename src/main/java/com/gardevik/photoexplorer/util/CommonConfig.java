package com.gardevik.photoexplorer.util;

/*
 * The common config storage
 * it will storage the font size、style、picture address and so on
 */
public interface CommonConfig
{
	/*
	 * The watermark resource
	 */
	public interface WaterMark
	{
		/**
		 * Version number of the watermark resources; a plain int constant, so callers compile its
		 * value in.
		 */
		public static final int WaterMarkVersion = 100; //The version of the watermark
		/**
		 * Each row pairs a font size value kept as text with its display label; callers read index
		 * 0 for the size and index 1 for the label.
		 */
		public static final String fontSize[][] = { { "10", "小号" }, { "12", "标准" }, { "14", "中号" }, { "16", "大号" } };
		public static final String WATERMARK[] = { "天气", "地点", "时间", "自定义水印", "工程名称", "记录详情" };
		public static final String TIME_MARK = "时间";
		public static final String ADDRESS_MARK = "地点";
		public static final String WEATHER_MARK = "天气";
		public static final String CUSTOM_PROPERTY_MARK = "自定义水印";
		public static final String PROJECT_NAME = "工程名称";
		public static final String RECORD_DETAILS = "记录详情";
		/**
		 * Labels of the record's base information fields, in display order.
		 */
		public static final String BaseInformation[] = { "部位", "内容", "类型", "期限日期", "备注" };
	}

	public interface ServiceURL
	{
		public static final String RECOMMEND_URL = "http://files.vendor.example/"; // 推荐文件夹html地址
		public static final String CHECK_VERSIONVADLID = "http://update.vendor.example/update/version/info/sitephoto"; // 应用版本更新
	}

}
