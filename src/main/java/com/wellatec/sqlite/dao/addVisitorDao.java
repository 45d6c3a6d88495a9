package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.List;

/**
 * Visitors kept while a batch invitation is being filled in. Rows are addressed by now_id.
 */
public interface addVisitorDao {

    void insert(addVisitorEntity entity);

    //目前最大的 now_id，沒有資料時為 0
    int getMaxIndex();

    void updateData(int now_id, String name, String cellphone, String parkType, String carColor, String parkid,
                    String carLabel, String carId, String image1, String image2, String image3, String image4, String image5);

    List<addVisitorEntity> getSelect(int now_id);

    List<addVisitorEntity> getAll();

    void delete(int now_id);

    void deleteAll();
}
