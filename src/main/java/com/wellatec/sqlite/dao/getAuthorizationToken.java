/*
 * Declares single-record insert, clear-all and read-all operations for authorizationTokenEntity
 * records.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.List;

public interface getAuthorizationToken {
    void insert(authorizationTokenEntity entity);

    void deleteAll();

    List<authorizationTokenEntity> getAll();
}
