package com.jh.c6.sitemanage.adapter;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * Reply of getSiteUpTiem.
 */
public class SiteUploadTime extends MessagesInfo {

}
