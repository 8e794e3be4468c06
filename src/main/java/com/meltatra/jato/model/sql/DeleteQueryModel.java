package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DeletingModel;

/**
 * A query model that deletes rows.
 */
public interface DeleteQueryModel extends QueryModel, DeletingModel {
}
