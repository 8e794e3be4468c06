package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ExecutingModel;

/**
 * A model whose data lives in an SQL database.
 */
public interface SQLModel extends ExecutingModel {
}
