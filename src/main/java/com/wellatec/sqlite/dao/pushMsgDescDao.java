/*
 * Declares operations on pushMsgDescEntity records keyed by comid, iintid and hid: bulk insert,
 * reads, varargs update, delete and clear-all, plus text searches that return
 * pushmsg_search_context.search_context results instead of entities.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.pushMsgDescEntity;

import java.util.List;

import javabeans.pushmsg_search_context;

public interface pushMsgDescDao {

    //新增訊息
    void insertDesc(List<pushMsgDescEntity> desc);

    /**
     * Takes the same three keys as getData but returns plain strings, not entities.
     */
    List<String> date(String comid, String iintid, String hid);

    //讀取請求筆數的data
    List<pushMsgDescEntity> getData(String comid, String iintid, String hid, int page);

    //修改data
    void updateUsers(pushMsgDescEntity... desc);

    //刪除data
    void delete(pushMsgDescEntity desc);

    void deleteAll();

    //搜尋data
    List<pushmsg_search_context.search_context> search_desc(String comid, String iintid, String hid, String like);

    /**
     * Takes the same keys and like text as search_desc, plus a group_id.
     */
    List<pushmsg_search_context.search_context> search_member_desc(String comid, String iintid, String hid, String like, String group_id);
}
