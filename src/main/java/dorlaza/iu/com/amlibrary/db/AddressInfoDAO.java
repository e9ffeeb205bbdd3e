package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import java.util.List;

/**
 * Data access for the sampled locations in AddressInfo.
 */
public interface AddressInfoDAO {

    /**
     * Returns the new row's id.
     */
    long insert(AddressInfo addressInfo);

    List<AddressInfo> getAll();

    /**
     * The rows sampled before referenceDate (epoch milliseconds).
     */
    List<AddressInfo> getExpiredLocations(long referenceDate);

    void delete(AddressInfo addressInfo);
}
