package com.velmefen.baby.ui.main.timeaxis.publish;

/**
 * 临时数据：当前这一批上传中的照片，一张一条(表与正式数据 YuerPublishModel 分开)。
 * 上传结束后状态同步回正式数据。
 */
public class TempYuerPublishModel extends YuerPublishModel {
}
