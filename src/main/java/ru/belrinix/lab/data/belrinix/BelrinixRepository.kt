/*
 * Reads vermins, their groups, cultures, contacts and preparations from the local DBFlow database,
 * and returns each query as an RxJava Single. Single-row lookups turn an empty match into a newly
 * constructed default object instead of an empty result. The three detail lookups share one chain:
 * they load the detail row, attach preparations from the private join query, then trim the linked
 * vermin's photos to the requested culture. Photo trimming changes the loaded objects in place
 * rather than returning copies.
 */
package ru.belrinix.lab.data.belrinix

import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.property.Property

import io.reactivex.Single

import ru.belrinix.lab.data.belrinix.model.Contact
import ru.belrinix.lab.data.belrinix.model.Contact_Table
import ru.belrinix.lab.data.belrinix.model.Culture
import ru.belrinix.lab.data.belrinix.model.Culture_Table
import ru.belrinix.lab.data.belrinix.model.DiseaseDetails
import ru.belrinix.lab.data.belrinix.model.DiseaseDetails_Table
import ru.belrinix.lab.data.belrinix.model.InsectDetails
import ru.belrinix.lab.data.belrinix.model.InsectDetails_Table
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.data.belrinix.model.PreparationForVerminForCulture
import ru.belrinix.lab.data.belrinix.model.PreparationForVerminForCulture_Table
import ru.belrinix.lab.data.belrinix.model.Preparation_Table
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.belrinix.model.VerminForCulture
import ru.belrinix.lab.data.belrinix.model.VerminForCulture_Table
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.data.belrinix.model.VerminGroup_Table
import ru.belrinix.lab.data.belrinix.model.Vermin_Table
import ru.belrinix.lab.data.belrinix.model.WeedDetails
import ru.belrinix.lab.data.belrinix.model.WeedDetails_Table
import ru.belrinix.lab.utils.MainCulture

/**
 * Holds no state; every call builds and runs a fresh query.
 */
class BelrinixRepository {
    /**
     * Contacts whose id appears in contactIds; ids with no row are simply absent, and results come
     * in database order, not input order.
     */
    fun getContacts(contactIds: List<Int>): Single<List<Contact>> {
        return (Select()
            .from(Contact::class.java)
            .where(Contact_Table.id.withTable().`in`(contactIds)).rx())
            .queryList()
    }

    /**
     * When no group matches, the Single emits VerminGroup() rather than an error, so callers
     * cannot tell a missing row from a real one by emptiness alone.
     */
    fun getVerminGroup(verminGroupId: Int): Single<VerminGroup> {
        return (Select()
            .from(VerminGroup::class.java)
            .where(VerminGroup_Table.id.withTable().eq(verminGroupId)).rx())
            .querySingle()
            .toSingle(VerminGroup())
    }

    /**
     * Every group, with no filter and no ordering.
     */
    fun getVerminGroups(): Single<List<VerminGroup>> {
        return (Select()
            .from(VerminGroup::class.java).rx()).queryList()
    }

    /**
     * As with getVerminGroup, a missing id yields a default Vermin().
     */
    fun getVermin(verminId: Int): Single<Vermin> {
        return (Select()
            .from(Vermin::class.java)
            .where(Vermin_Table.id.withTable().eq(verminId)).rx())
            .querySingle()
            .toSingle(Vermin())
    }

    /**
     * Excludes rows whose not_in_list is not 0 and sorts ascending by group type name, then by
     * vermin name. The left join is needed only for that ordering, so vermins without a group are
     * still listed. Only Vermin columns are selected.
     */
    fun getVermins(): Single<List<Vermin>> {
        return (Select(Property.allProperty(Vermin::class.java))
            .from(Vermin::class.java)
            .leftOuterJoin(VerminGroup::class.java)
            .on(VerminGroup_Table.id.withTable().eq(Vermin_Table.vermin_type_id.withTable()))
            .where(Vermin_Table.not_in_list.withTable().eq(0))
            .orderBy(VerminGroup_Table.type_name, true)
            .orderBy(Vermin_Table.name, true).rx())
            .queryList()
            .map {
                // only vermins that have at least one photo
                it.filter {
                    // A null photo list counts as empty, so those vermins are dropped too.
                    it.photos?.isNotEmpty() ?: false
                }
            }
    }

    /**
     * Because the WHERE tests VerminForCulture.culture_id, vermins with no link to cultureId are
     * dropped. There is no grouping, so a vermin linked twice to the same culture would appear
     * twice. Unlike getVermins, vermins without photos are kept.
     */
    fun getVerminsByCulture(cultureId: Int): Single<List<Vermin>> {
        return (Select(Property.allProperty(Vermin::class.java))
            .from(Vermin::class.java)
            .leftOuterJoin(VerminForCulture::class.java)
            .on(VerminForCulture_Table.vermin_id.withTable().eq(Vermin_Table.id.withTable()))
            .leftOuterJoin(VerminGroup::class.java)
            .on(VerminGroup_Table.id.withTable().eq(Vermin_Table.vermin_type_id.withTable()))
            .where(VerminForCulture_Table.culture_id.withTable().eq(cultureId))
            .and(Vermin_Table.not_in_list.withTable().eq(0))
            .orderBy(VerminGroup_Table.type_name, true)
            .orderBy(Vermin_Table.name, true).rx())
            .queryList().map {
                // Trims each vermin's photos to cultureId in place, and returns the same list.
                it.onEach { it.filterPhotosByCulture(cultureId) }
            }
    }

    /**
     * The detail row is matched by vermin only; cultureId affects just the preparations and
     * photos. A missing row still yields a DiseaseDetails() that gets preparations attached.
     */
    fun getDiseaseDetails(verminId: Int, cultureId: Int): Single<DiseaseDetails> {
        return (Select(Property.allProperty(DiseaseDetails::class.java))
            .from(DiseaseDetails::class.java)
            .where(DiseaseDetails_Table.vermin_id.withTable().eq(verminId)).rx())
            .querySingle()
            .toSingle(DiseaseDetails())
            .flatMap { result ->
                getPreparationsForDetails(verminId, cultureId)
                    .doOnSuccess {
                        // Sets the field before map returns result, so later steps see the
                        // preparations.
                        result.preparations = it
                    }
                    .map { result }
            }
            .map {
                // When vermin is null, as it may be on a default object, photo filtering is
                // skipped.
                it.vermin?.filterPhotosByCulture(cultureId)
                it
            }
    }

    /**
     * Same chain as getDiseaseDetails, applied to the insect detail table.
     */
    fun getInsectDetails(verminId: Int, cultureId: Int): Single<InsectDetails> {
        return (Select(Property.allProperty(InsectDetails::class.java))
            .from(InsectDetails::class.java)
            .where(InsectDetails_Table.vermin_id.withTable().eq(verminId)).rx()).querySingle()
            .toSingle(InsectDetails())
            .flatMap { result ->
                getPreparationsForDetails(verminId, cultureId)
                    .doOnSuccess {
                        result.preparations = it
                    }
                    .map { result }
            }
            .map {
                it.vermin?.filterPhotosByCulture(cultureId)
                it
            }
    }

    /**
     * Same chain as getDiseaseDetails, applied to the weed detail table.
     */
    fun getWeedDetails(verminId: Int, cultureId: Int): Single<WeedDetails> {
        return (Select(Property.allProperty(WeedDetails::class.java))
            .from(WeedDetails::class.java)
            .where(WeedDetails_Table.vermin_id.withTable().eq(verminId)).rx())
            .querySingle()
            .toSingle(WeedDetails())
            .flatMap { result ->
                getPreparationsForDetails(verminId, cultureId)
                    .doOnSuccess {
                        result.preparations = it
                    }
                    .map { result }
            }
            .map {
                it.vermin?.filterPhotosByCulture(cultureId)
                it
            }
    }

    /**
     * Joins each preparation to its vermin-culture links. Conditions on VerminForCulture columns
     * discard preparations that have no link. Grouping by preparation id collapses repeats: a
     * preparation linked for vermin 3 on cultures 1 and 2, queried with ALL, gives two joined rows
     * and one result.
     */
    private fun getPreparationsForDetails(
        verminId: Int,
        cultureId: Int
    ): Single<List<Preparation>> {
        // The group is modified in place, so the optional culture test added below becomes part of
        // this same condition.
        val condition = OperatorGroup.clause().and(VerminForCulture_Table.vermin_id.withTable().eq(verminId))
        // MainCulture.ALL means no filtering by culture
        if (cultureId != MainCulture.ALL.id) {
            condition.and(VerminForCulture_Table.culture_id.withTable().eq(cultureId))
        }
        return  (Select(Property.allProperty(Preparation::class.java))
            .from(Preparation::class.java)
            .leftOuterJoin(PreparationForVerminForCulture::class.java)
            .on(PreparationForVerminForCulture_Table.preps_id.withTable().eq(Preparation_Table.id.withTable()))
            .leftOuterJoin(VerminForCulture::class.java)
            .on(VerminForCulture_Table.id.withTable().eq(PreparationForVerminForCulture_Table.vermin_for_cultures_id.withTable()))
            .where(condition)
            .groupBy(Preparation_Table.id.withTable()).rx())
            .queryList()
    }

    /**
     * Same IN lookup as getContacts; missing ids are skipped.
     */
    fun getPreparations(preparationsIds: List<Int>): Single<List<Preparation>> {
        return (Select()
            .from(Preparation::class.java)
            .where(Preparation_Table.id.withTable().`in`(preparationsIds)).rx()).queryList()
    }

    /**
     * A missing id yields a default Culture() instead of an error.
     */
    fun getCulture(cultureId: Int): Single<Culture> {
        return (Select()
            .from(Culture::class.java)
            .where(Culture_Table.id.withTable().eq(cultureId)).rx())
            .querySingle()
            .toSingle(Culture())
    }
}
