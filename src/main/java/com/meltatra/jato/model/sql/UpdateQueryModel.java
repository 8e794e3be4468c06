package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.UpdatingModel;

/**
 * A query model that updates rows.
 */
public interface UpdateQueryModel extends QueryModel, UpdatingModel {
}
