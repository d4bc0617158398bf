package com.bralerix.baozou.bean;

/**
 * One entry in the list of extra emoticon packages, holding its name, links, size text and whether
 * it is already on the device.
 */
public class MoreEmoticons {
    private String packageName;
    private String iconUrl;
    private String packageUrl;
    /**
     * Size is kept as display text, so no unit or number parsing is applied here.
     */
    private String packageSize;
    private String previewImageUrl;
    /**
     * False unless set by the full constructor or setDownload.
     */
    private boolean isDownload;
   
    /**
	 * @param packageName 包名
	 * @param iconUrl 封面图标链接
	 * @param packageUrl 包下载链接
	 * @param packageSize 包大小
	 * @param previewImageUrl 包预览图链接
	 * @param isDownload 是否已下载
	 */
	public MoreEmoticons(String packageName, String iconUrl, String packageUrl, String packageSize,
			String previewImageUrl, boolean isDownload) {
		super();
		this.packageName = packageName;
		this.iconUrl = iconUrl;
		this.packageUrl = packageUrl;
		this.packageSize = packageSize;
		this.previewImageUrl = previewImageUrl;
		this.isDownload = isDownload;
	}
	
	/**
	 * Leaves every link and name null and isDownload false until the setters are called.
	 */
	public MoreEmoticons() {
		super();
	}

	/**
     * @return 表情包名
     */
    public String getPackageName() {
		return packageName;
	}

    /**
     *
     * @param packageName 表情包名
     */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 *
	 * @return 表情包封面链接
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 *
	 * @param iconUrl 表情包封面链接
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
     * @return 表情包下载链接
     */
    public String getPackageUrl() {
		return packageUrl;
	}

	/**
     * @param packageUrl 表情包下载链接
     */
	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	/**
     * @return 表情包大小
     */
    public String getPackageSize() {
		return packageSize;
	}


	/**
     *
     * @param packageSize 表情包大小
     */
	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}


	/**
     *
     * @return 表情包预览图链接
     */
    public String getPreviewImageUrl() {
		return previewImageUrl;
	}

    /**
     *
     * @param previewImageUrl 表情包预览图链接
     */
	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
	}


	/**
     *
     * @return 是否已下载
     */
    public boolean isDownload() {
		return isDownload;
	}


	/**
     *
     * @param isDownload 是否已下载
     */
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
}
