/*
 * Declares reads of pushMsgMemberListEntity records by an int active argument, with variants
 * taking iintid and hid or a like text. Other reads take comid, iintid, hid and sometimes groupId,
 * alongside bulk insert, update, delete and clear-all.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import java.util.List;

public interface pushMsgMemberListDao {

    List<pushMsgMemberListEntity> getData(int active);

    List<pushMsgMemberListEntity> getData_remove_self(int active, String iintid, String hid);

    List<pushMsgMemberListEntity> searchMemberData(int active, String like);

    void insertMember(List<pushMsgMemberListEntity> list);


    List<pushMsgMemberListEntity> getGroup_member_id(String comid, String iintid, String hid, String groupId);

    List<pushMsgMemberListEntity> getSelfData(String comid, String iintid, String hid);
    //修改data
    void updateUsers(pushMsgMemberListEntity... list);

    //刪除data
    void delete(pushMsgMemberListEntity list);

    void deleteAll();

}
