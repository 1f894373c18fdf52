package com.jh.c6.sitemanage.entity;

import com.jh.c6.common.entity.MessagesInfo;

/**
 * Reply of getMoreOrNewSiteList.
 */
public class MySiteNote extends MessagesInfo {

}
