/*
 * Declares insert, delete by hid_string, read-all, read by week and clear-all for pushmsgSetEntity
 * records; insert returns long[] and deleteAll returns int.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.pushmsgSetEntity;

import java.util.List;

public interface pushmsgSetDao {
    long[] insert(List<pushmsgSetEntity> entity);


    void delete(String hid_string);

    List<pushmsgSetEntity> getAll();

    List<pushmsgSetEntity> getWeek(String week);

    int deleteAll();

}
