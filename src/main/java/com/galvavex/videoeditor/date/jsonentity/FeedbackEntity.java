package com.galvavex.videoeditor.date.jsonentity;

/**
 * 意见反馈提交结果; only the code and message of the answer are read.
 */
public class FeedbackEntity {
}
