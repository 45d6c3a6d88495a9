/*
 * Declares access to personalImageEntity records matched by hid, iintid and comid: insert, delete,
 * a read, clear-all, and an update of building_image_inners together with its count.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.List;

public interface personalImageDao {

    void insertDesc(personalImageEntity entity);

    //刪除data
    void delete(personalImageEntity entity);

    void update_building_image_inners(String hid, String iintid, String comid, int count, String image_inners);

    void deleteAll();

    List<personalImageEntity> getData(String hid, String iintid, String comid);
}
