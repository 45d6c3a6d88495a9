/*
 * Declares softwares access: bulk insert returning row ids, delete and filtered read by comid and
 * iintid, and read-all.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.softWaresEntity;

import java.util.List;

public interface softWaresDao {
    long[] insert(List<softWaresEntity> entities);

    void delete(String comid, String iintid);

    List<softWaresEntity> getSelect(String comid, String iintid);

    List<softWaresEntity> getAll();
}
