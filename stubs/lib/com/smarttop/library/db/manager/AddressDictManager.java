/*
 * Replaces the address selector library's dictionary manager (com.smarttop.library.db.manager, not served).
 * Here it holds the lists the picker shows, one per level: the provinces given at start and the cities,
 * counties and streets the screen hands over after each pick.
 */
package com.smarttop.library.db.manager;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import java.util.List;

public class AddressDictManager {
    private List<Province> provinces;
    private List<City> cities;
    private List<County> counties;
    private List<Street> streets;

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }

    public List<Street> getStreets() {
        return streets;
    }

    public void setStreets(List<Street> streets) {
        this.streets = streets;
    }
}
