/*
 * Declares bulk insert, clear-all and read-all operations for fcmSetEntity records.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.fcmSetEntity;

import java.util.List;

public interface fcmSetDao {
    void insert(List<fcmSetEntity> entity);

    void deleteAll();

    List<fcmSetEntity> getAll();
}
