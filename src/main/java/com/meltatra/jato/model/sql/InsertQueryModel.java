package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.InsertingModel;

/**
 * A query model that inserts rows.
 */
public interface InsertQueryModel extends QueryModel, InsertingModel {
}
