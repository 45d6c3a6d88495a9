/*
 * Declares operations on pushMsgListEntity records: bulk insert, a read filtered by comid and
 * iintid, varargs update, single delete and clear-all.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.pushMsgListEntity;

import java.util.List;

public interface pushMsgListDao {

    //新增訊息
    void insertDesc(List<pushMsgListEntity> list);


    List<pushMsgListEntity> getData(String comid, String iintid);

    //修改data
    void updateUsers(pushMsgListEntity... list);

    //刪除data
    void delete(pushMsgListEntity list);

    void deleteAll();
}
