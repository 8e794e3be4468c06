package com.meltatra.jato.model;

/**
 * A dataset model that retrieves its rows.
 */
public interface RetrievingDatasetModel extends RetrievingModel, DatasetModel {
}
