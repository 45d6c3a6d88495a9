/*
 * Declares operations on pushMsgAnnounceEntity records: bulk insert, a read taking an int page,
 * varargs update, single delete and clear-all.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;

import java.util.List;

public interface pushMsgAnnDao {

    //新增公告
    void insertAnnounce(List<pushMsgAnnounceEntity> announce);

    //讀公告的data
    List<pushMsgAnnounceEntity> getAnnounce(int page);

    //修改data
    void updateAnnounce(pushMsgAnnounceEntity... announces);

    //刪除data
    void delete(pushMsgAnnounceEntity announce);

    void deleteAll();
}
