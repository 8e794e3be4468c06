package com.meltatra.jato.model;

/**
 * Model execution context that also carries the offset and size of the
 * dataset to be retrieved.
 */
public class DatasetModelExecutionContextImpl
    extends ModelExecutionContextBase
    implements DatasetModelExecutionContext
{
    // 0-based offset to the first record in the resultset that the caller wants
    private int datasetOffset = 0;

    // total number of records to return in the resultset (truncate if necessary)
    private int datasetSize = -2;

    /**
     * Construct a dataset context for the "retrieve" operation
     */
    public DatasetModelExecutionContextImpl()
    {
        // Offset stays 0 and size stays at the field default of -2.
        this.setOperationName("retrieve");
    }

    /**
     * Construct a dataset context for the "retrieve" operation with a
     * specified offset and size
     * @param datasetOffset the offset size
     * @param datasetSize the size of the resulting data
     */
    public DatasetModelExecutionContextImpl(int datasetOffset, int datasetSize)
    {
        this.setDatasetOffset(datasetOffset);
        this.setDatasetSize(datasetSize);
        this.setOperationName("retrieve");
    }

    /**
     * Construct a dataset context with a specified operation
     * @param operationName the operation to perform on a dataset model
     */
    public DatasetModelExecutionContextImpl(String operationName)
    {
        this.setOperationName(operationName);
    }

    /**
     * Constructs a dataset context with an operation, an offset,
     * and a size
     * @param operationName the operation to perform on a dataset model
     * @param datasetOffset the offset size
     * @param datasetSize the size of the resulting data
     */
    public DatasetModelExecutionContextImpl(String operationName,
            int datasetOffset, int datasetSize)
    {
        this.setDatasetOffset(datasetOffset);
        this.setDatasetSize(datasetSize);
        this.setOperationName(operationName);
    }

    /**
     * Retrieve the dataset offset
     * @return the dataset offset
     */
    public int getDatasetOffset()
    {
        return this.datasetOffset;
    }

    /**
     * Retrieve the result set size
     * @return the result set size
     */
    public int getDatasetSize()
    {
        return datasetSize;
    }

    /**
     * Set the offset size for the dataset
     * @param offset a 0-based offset to the first record in the resultset
     *                 that this object's caller wants
     */
    public void setDatasetOffset(int offset)
    {
        // -1 is the offset that reads from the end of the result set.
        if (offset < -1)
        {
            throw new IllegalArgumentException("Result offset must be "
                    + "greater than zero (value = " + offset + ")");
        }

        this.datasetOffset = offset;
    }

    /**
     * Set the dataset size
     * @param size the total number of records to return in the resultset
     *               (truncate if necessary)
     */
    public void setDatasetSize(int size)
    {
        this.datasetSize = size;
    }
}
