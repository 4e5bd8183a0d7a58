/*
 * Gathers one customer's account snapshot: the rtn values, name, package and balance, location,
 * type and status, flags, device counts, contact details, credit state and a list of
 * AdditionalCustomer entries. All 27 values arrive through a single constructor and are read back
 * through getters, with nothing validated or derived in between.
 */
package app.model;

import java.util.List;

public class CustomerInfo {

    private String rtn1;
    private String rtn2;
    private String rtn3;
    private String customerName;
    private String subscribedPackage;
    /**
     * balance and expiryDate are Strings, so any arithmetic or date comparison needs parsing by
     * the caller.
     */
    private String balance;
    private String expiryDate;
    private String region;
    private String zone;
    private String district;
    private String municipalityVdc;
    private String customerType;
    private String customerStatus;
    /**
     * customerId is a long, while packageId, sdCount, hdCount and quantity are ints.
     */
    private long customerId;
    private boolean isRtn;
    private boolean isDealer;
    private String mobileNumber;
    private int sdCount;
    private int hdCount;
    private int packageId;
    private String profilePic;
    private String email;
    private String phoneNo;
    private int quantity;
    private boolean creditEnabled;
    private String creditEnabledDate;
    /**
     * Keeps the list reference passed to the constructor, and getAdditionalCustomers returns that
     * same reference, so changes made through either side are seen by both.
     */
    private List<AdditionalCustomer> additionalCustomers;

    /**
     * Argument order matters: long runs of Strings (region, zone, district, municipalityVdc) and
     * the booleans isRtn, isDealer and creditEnabled accept a swapped argument with no compile
     * error.
     */
    public CustomerInfo(String rtn1, String rtn2, String rtn3, String customerName, String subscribedPackage,
                        String balance, String expiryDate, String region, String zone, String district,
                        String municipalityVdc, String customerType, String customerStatus, long customerId,
                        boolean isRtn, boolean isDealer, String mobileNumber, int sdCount, int hdCount,
                        int packageId, String profilePic, String email, String phoneNo, int quantity,
                        boolean creditEnabled, String creditEnabledDate, List<AdditionalCustomer> additionalCustomers) {
        this.rtn1 = rtn1;
        this.rtn2 = rtn2;
        this.rtn3 = rtn3;
        this.customerName = customerName;
        this.subscribedPackage = subscribedPackage;
        this.balance = balance;
        this.expiryDate = expiryDate;
        this.region = region;
        this.zone = zone;
        this.district = district;
        this.municipalityVdc = municipalityVdc;
        this.customerType = customerType;
        this.customerStatus = customerStatus;
        this.customerId = customerId;
        this.isRtn = isRtn;
        this.isDealer = isDealer;
        this.mobileNumber = mobileNumber;
        this.sdCount = sdCount;
        this.hdCount = hdCount;
        this.packageId = packageId;
        this.profilePic = profilePic;
        this.email = email;
        this.phoneNo = phoneNo;
        this.quantity = quantity;
        this.creditEnabled = creditEnabled;
        this.creditEnabledDate = creditEnabledDate;
        this.additionalCustomers = additionalCustomers;
    }

    public String getRtn1() { return rtn1; }
    public String getRtn2() { return rtn2; }
    public String getRtn3() { return rtn3; }

    /**
     * Several getter names differ from their fields: getName reads customerName, getPackageName
     * reads subscribedPackage, getMunicipality reads municipalityVdc and getProfilePicture reads
     * profilePic.
     */
    public String getName() { return customerName; }

    public String getPackageName() { return subscribedPackage; }

    public String getBalance() { return balance; }
    public String getExpiryDate() { return expiryDate; }
    public String getRegion() { return region; }
    public String getZone() { return zone; }
    public String getDistrict() { return district; }

    public String getMunicipality() { return municipalityVdc; }

    public String getCustomerType() { return customerType; }
    public String getCustomerStatus() { return customerStatus; }

    public long getCustomerId() { return customerId; }

    public boolean isRtn() { return isRtn; }
    public boolean isDealer() { return isDealer; }

    public String getMobileNumber() { return mobileNumber; }

    public int getSdCount() { return sdCount; }
    public int getHdCount() { return hdCount; }

    public int getPackageId() { return packageId; }

    public String getProfilePicture() { return profilePic; }

    public String getEmail() { return email; }
    public String getPhoneNo() { return phoneNo; }

    public int getQuantity() { return quantity; }

    public boolean isCreditEnabled() { return creditEnabled; }
    public String getCreditEnabledDate() { return creditEnabledDate; }
    public List<AdditionalCustomer> getAdditionalCustomers() { return additionalCustomers; }
}
