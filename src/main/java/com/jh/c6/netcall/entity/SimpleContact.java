package com.jh.c6.netcall.entity;

/**
 * 通话的简单联系人 (made by the reply action of the call list; it carries nothing yet).
 */
public class SimpleContact {
}
