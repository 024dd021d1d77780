package com.wx.platform.model;

/**
 * Stand-in for the WX platform host: the role data a game submits.
 */
public class SubmitData {
}
