/*
 * Carries the detail of one app package, adding size, images, counts, links, version, developer,
 * dates, icon and type values to the fields inherited from ReturnInfoDTO. Each getter returns the
 * stored value and each setter overwrites it, with no conversion or validation; unset numbers read
 * as 0 and unset objects as null.
 */
package com.jh.c6.login.entity;

import java.util.Date;
import java.util.List;

public class AppPackageDetailDTO extends ReturnInfoDTO{
    
	/**
	 * Field names start with an uppercase letter, so each setter can assign without this. because
	 * its lowercase parameter is a different identifier; renaming a parameter to match its field
	 * would turn the assignment into a self-assignment of the parameter.
	 */
	private String AppPackageName;

	/* 包大小  */
	private long PacketSize;

	/* 图片列表 */
	private List<String> Images;

	/* 支持数目 */
	private int PraiseCount;

	/* 下载量 次数 */
	private int DownloadCount;

	/* 应用地址 */
	private String AppUrl;

	/* 功能描述 */
	private String Description;

	/* 应用描述 */
	private String AppDescription;

	/* 版本 */
	private String Version;

	/* 评论数目 */
	private int CommentCount;

	/* 开发者 */
	private String Developer;

	/* 上传时间 */
	private Date SubTime;

	/* 图标 */
	private String Icon;

	/* 二维码图片地址 */
	private String QRCodeUrl;
	
	/*应用包id*/
	private String AppPackageId;
	
	/*修改时间*/
	private Date UpdateTime;
	
	/**
	 * A short, so values passed to setFaceStyle must fit in 16 bits and callers holding an int
	 * need a cast.
	 */
	private short FaceStyle;
	/**应用包类型*/
	private int HostType;
	
	
	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getAppPackageName() {
		return AppPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		AppPackageName = appPackageName;
	}

	public long getPacketSize() {
		return PacketSize;
	}

	public void setPacketSize(long packetSize) {
		PacketSize = packetSize;
	}

	public List<String> getImages() {
		return Images;
	}

	/**
	 * Stores the caller's list reference as given, so the DTO and the caller share one list.
	 */
	public void setImages(List<String> images) {
		Images = images;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getDownloadCount() {
		return DownloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		DownloadCount = downloadCount;
	}

	public String getAppUrl() {
		return AppUrl;
	}

	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getAppDescription() {
		return AppDescription;
	}

	public void setAppDescription(String appDescription) {
		AppDescription = appDescription;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getDeveloper() {
		return Developer;
	}

	public void setDeveloper(String developer) {
		Developer = developer;
	}

	public Date getSubTime() {
		return SubTime;
	}

	/**
	 * Date objects are mutable and are stored and returned by reference, so changing one from
	 * outside alters this DTO's value too.
	 */
	public void setSubTime(Date subTime) {
		SubTime = subTime;
	}

	public String getQRCodeUrl() {
		return QRCodeUrl;
	}

	public void setQRCodeUrl(String qRCodeUrl) {
		QRCodeUrl = qRCodeUrl;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

	public short getFaceStyle() {
		return FaceStyle;
	}

	public void setFaceStyle(short faceStyle) {
		FaceStyle = faceStyle;
	}

	public int getHostType() {
		return HostType;
	}

	public void setHostType(int hostType) {
		HostType = hostType;
	}

	public String getAppPackageId() {
		return AppPackageId;
	}

	public void setAppPackageId(String appPackageId) {
		AppPackageId = appPackageId;
	}
}
